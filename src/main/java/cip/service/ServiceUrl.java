package cip.service;

/**
 * The ServiceUrl acts as an abstract representation of a url used for network service communication
 */
public class ServiceUrl
{
    private String url;

    protected ServiceUrl(String url)
    {
        this.url = url;
    }

    /**
     * Provides a factory methoe for creating url objects with default parsing capabilities
     */
    public static ServiceUrl create(String url)
    {
        // Prefix tests are case-sensitive, so "HTTP:" yields a plain ServiceUrl; anything
        // unrecognised is kept as an unparsed string.
        if (url.startsWith("http:") || url.startsWith("https:"))
        {
            return new ParameterizedUrl(url);
        }
        else if (url.startsWith("Application:"))
        {
            return new ResourceUri(url);
        }
        else
        {
            return new ServiceUrl(url);
        }
    }

    public String getUrl()
    {
        return this.url;
    }

    @Override
    public String toString()
    {
        return url;
    }

    public void setUrl(String u)
    {
        url = u;
    }
}
