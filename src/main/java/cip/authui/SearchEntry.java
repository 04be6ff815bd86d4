package cip.authui;

/**
 * An entry of a search list: the text searched for.
 */
public class SearchEntry {
    private final String searchText;

    public SearchEntry(String searchText) {
        this.searchText = (searchText == null) ? "" : searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public String toString() {
        return searchText;
    }
}
