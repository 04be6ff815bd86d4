package elrovio.xml;

/**
 * One item of a push response: the URI it answers, its data and its status.
 */
final class ResponseItem {

    final String url;
    final String data;
    final String status;

    ResponseItem(String url, String data, String status) {
        this.url = url;
        this.data = data;
        this.status = status;
    }
}
