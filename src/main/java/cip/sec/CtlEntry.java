package cip.sec;

class CtlEntry
{
    CtlEntry(CtlInfoObject object, int roleIdx,
	     String issuerName, boolean auth)
    {
        this.owner = object;
        this.issuerName = issuerName;
        // The role shares this entry's owner.
        role = new CtlRole (owner, roleIdx);
        isAuthenticated = auth;
    }

    String getRoleName ()
    {
        return role.toString();
    }  

    CtlRole getRole ()
    {
        return role;
    }
  
    boolean isCertified ()
    {
        return isAuthenticated;
    }
  
    /**
     * Returns the issuerName field, which the constructor fills from its issuerName argument.
     */
    String getSubjectName ()
    {
        return issuerName;
    }

    @Override
    public String toString()
    {
	StringBuffer obuf = new StringBuffer();
	// Uses the role's toString, so an unlisted role prints as empty.
	obuf.append("Role: " + role + " ");
	obuf.append("subjectName: " + issuerName + " ");
	obuf.append("HasCert: " + isAuthenticated + " ");
	return obuf.toString();
    }


    final CtlInfoObject owner;
    private CtlRole role;
    private boolean isAuthenticated;
    private String issuerName;
  
}
