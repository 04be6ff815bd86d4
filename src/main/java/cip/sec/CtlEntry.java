/*
 * Immutable record of one trust-list entry: a role, a subject name and whether the entity has a
 * certificate. Its toString gives a one-line text for logs and display.
 */
package cip.sec;

class CtlEntry
{
    CtlEntry(CtlInfoObject object, int roleIdx,
	     String subjectName, boolean auth)
    {
        this.owner = object;
        this.subjectName = subjectName;
        // The role shares this entry's owner, and its index is turned into a display name only by
        // CtlRole.toString.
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
     * Returns the subjectName field, which the constructor fills from its subjectName argument.
     */
    String getSubjectName ()
    {
        return subjectName;
    }

    @Override
    public String toString()
    {
	// Builds the text "Role: R subjectName: S HasCert: B ", with a trailing space after each part.
	StringBuffer obuf = new StringBuffer();
	obuf.append("Role: " + role + " ");
	obuf.append("subjectName: " + subjectName + " ");
	obuf.append("HasCert: " + isAuthenticated + " ");
	return obuf.toString();
    }


    final CtlInfoObject owner;
    private CtlRole role;
    private boolean isAuthenticated;
    private String subjectName;
  
}
