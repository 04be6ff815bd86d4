/*
 * Declares getTitle for any type that can supply a title string.
 */
package cip.service;

public interface TitleProvider {
    public String getTitle();
}
