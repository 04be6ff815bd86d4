package util.net.text;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A URL as a descriptor gives it: absolute ("http://host/x.jar", base holds the scheme and
 * authority part) or relative to the document it came from ("x.jar", base is null until
 * setBase names that document, against which it is then resolved).
 */
public class ParamUrl {

	/** scheme and authority of an absolute URL, e.g. "http://host:8080"; null for a relative one */
	public String base;

	private String url;

	public ParamUrl(String url) {
		this.url = url == null ? "" : url.trim();
		this.base = baseOf(this.url);
	}

	/**
	 * Resolves a relative URL against the URL of the document it came from.
	 */
	public void setBase(String documentUrl) {
		if (base != null || documentUrl == null) {
			return;
		}
		try {
			url = new URI(documentUrl.trim()).resolve(new URI(url)).toString();
		} catch (URISyntaxException e) {
			// an unresolvable URL stays as written
			return;
		} catch (IllegalArgumentException e) {
			return;
		}
		base = baseOf(url);
	}

	private static String baseOf(String url) {
		try {
			URI u = new URI(url);
			if (!u.isAbsolute() || u.getRawAuthority() == null) {
				return null;
			}
			return u.getScheme() + "://" + u.getRawAuthority();
		} catch (URISyntaxException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return url;
	}
}
