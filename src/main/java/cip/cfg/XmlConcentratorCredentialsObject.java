/*
 * Declares a hash-algorithm integer and ten certificate-hash byte arrays on top of the inherited
 * node map, with one getter per tag that reads the parsed value by name. When the lookup throws
 * IllegalArgumentException, the integer getter falls back to 0 and each byte-array getter falls
 * back to the empty array DEFAULT. Adding another hash takes a new constant, a new node map entry
 * and a new getter in the same pattern.
 */
package cip.cfg;

import elrovio.xml.ByteArrayElement;
import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlNodeMapEntry;

public final class XmlConcentratorCredentialsObject extends Element
{
    /*
     *  Tag names.
     */
    private static final String HASH_ALG         = "hashAlg";
    /**
     * The hash tags run from certHash1 to certHash10, and each constant's suffix matches both its
     * tag suffix and its getter number.
     */
    private static final String HASH1        = "certHash1";
    private static final String HASH2        = "certHash2";
    private static final String HASH3        = "certHash3";
    private static final String HASH4        = "certHash4";
    private static final String HASH5        = "certHash5";
    private static final String HASH6        = "certHash6";
    private static final String HASH7        = "certHash7";
    private static final String HASH8        = "certHash8";
    private static final String HASH9        = "certHash9";
    private static final String HASH10        = "certHash10";

    /**
     * The empty array returned by all ten cert-hash getters on failure; each of them returns this
     * same instance rather than a new array.
     */
    public static byte[] DEFAULT = new byte[]{};

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return(
            XmlNodeMapEntry.concat(
                super.getXmlNodeMap(),
                new XmlNodeMapEntry[]{
                        new IntegerParameter(HASH_ALG, false, 0, 1, 0),
                        new ByteArrayElement(HASH1, false, 0, 28, null),
                        new ByteArrayElement(HASH2, false, 0, 28, null),
                        new ByteArrayElement(HASH3, false, 0, 28, null),
                        new ByteArrayElement(HASH4, false, 0, 28, null),
                        new ByteArrayElement(HASH5, false, 0, 28, null),
                        new ByteArrayElement(HASH6, false, 0, 28, null),
                        new ByteArrayElement(HASH7, false, 0, 28, null),
                        new ByteArrayElement(HASH8, false, 0, 28, null),
                        new ByteArrayElement(HASH9, false, 0, 28, null),
                        new ByteArrayElement(HASH10, false, 0, 28, null),
                })
        );
    }


    public final int getHashAlg()
    {
        try
        {
            return (getIntegerElement(HASH_ALG));
        }
        catch(IllegalArgumentException ex)
        {
            return (0);
        }
    }

    public final byte[] getCertHash1()
    {
    	try
        {
            // The element is looked up by the tag string, so each getter must use its own HASH
            // constant, or it would read another tag's value without error.
            return getByteArrayElement(HASH1);
        }
    	catch(IllegalArgumentException ex)
        {
            // Callers get an empty array instead of the IllegalArgumentException when certHash1
            // cannot be read.
            return DEFAULT;
        }
    }

    public final byte[] getCertHash2()
    {
    	try
        {
            return getByteArrayElement(HASH2);
        }
    	catch(IllegalArgumentException ex)
        {
            return DEFAULT;
        }
    }

    public final byte[] getCertHash3()
    {
    	try
        {
            return getByteArrayElement(HASH3);
        }
    	catch(IllegalArgumentException ex)
        {
            return DEFAULT;
        }
    }

    public final byte[] getCertHash4()
    {
    	try
        {
            return getByteArrayElement(HASH4);
        }
    	catch(IllegalArgumentException ex)
        {
            return DEFAULT;
        }
    }

    public final byte[] getCertHash5()
    {
    	try
        {
            return getByteArrayElement(HASH5);
        }
    	catch(IllegalArgumentException ex)
        {
            return DEFAULT;
        }
    }
    
    public final byte[] getCertHash6()
    {
    	try
        {
            return getByteArrayElement(HASH6);
        }
    	catch(IllegalArgumentException ex)
        {
            return DEFAULT;
        }
    }
    
    public final byte[] getCertHash7()
    {
    	try
        {
            return getByteArrayElement(HASH7);
        }
    	catch(IllegalArgumentException ex)
        {
            return DEFAULT;
        }
    }


    public final byte[] getCertHash8()
    {
    	try
        {
            return getByteArrayElement(HASH8);
        }
    	catch(IllegalArgumentException ex)
        {
            return DEFAULT;
        }
    }

    public final byte[] getCertHash9()
    {
    	try
        {
            return getByteArrayElement(HASH9);
        }
    	catch(IllegalArgumentException ex)
        {
            return DEFAULT;
        }
    }

    public final byte[] getCertHash10()
    {
    	try
        {
            return getByteArrayElement(HASH10);
        }
    	catch(IllegalArgumentException ex)
        {
            // certHash10 follows the same fallback as the other nine getters.
            return DEFAULT;
        }
    }


    public XmlConcentratorCredentialsObject(NodePath parent)
    {
        super(parent);
    }
}
