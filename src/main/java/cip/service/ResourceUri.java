/*
 * Splits a resource URI of the form prefix:category/name[/id] when it is constructed. Any parse
 * failure resets all three fields to empty and zero.
 */
package cip.service;

import cip.logger.LogLevel;

public final class ResourceUri extends ServiceUrl
{
    private int id = 0;

    private String category;

    private String name;

    /**
     * Constructor.
     */
    public ResourceUri(String url)
    {
        super(url);
        this.parseUri();
    }

    /*
     * Derived ResourceUri::parseUri method to parse the components of URI.
     */
    private void parseUri()
    {
        try
        {
            String url = this.getUrl();
            // Example: "res:icons/phone/3" gives category "icons", name "phone" and id 3, while
            // "res:icons/phone" gives id 0.
            int category_start = url.indexOf(':');
            int category_end = url.indexOf('/', category_start + 1);
            int name_start = category_end;
            int name_end = url.indexOf('/', category_end + 1);
            int id_start = name_end;
            category = url.substring(category_start + 1, category_end);

            if (name_end == -1)
            {
                name = url.substring(name_start + 1, url.length());
                id = 0;
            }
            else
            {
                name = url.substring(name_start + 1, name_end);
                id = Integer.parseInt(url.substring(id_start + 1));
            }
        }
        catch (Exception e)
        {
            // Reached when there is no '/' after the colon or when the id is not a number; all
            // fields are reset so none keeps a partial value.
            if (ServicesLog.isLoggable(LogLevel.DEBUG))
            {
                ServicesLog.debugLogger.debug(e);
            }
            e.printStackTrace();
            category = "";
            name = "";
            id = 0;
        }
    }

    /**
     * Getter method for the category field.
     * 
     * @return the category.
     */
    public final String getCategory()
    {
        return category;
    }

    /**
     * Getter method for the name field.
     * 
     * @return the name.
     */
    public final String getName()
    {
        return name;
    }
}
