package seq;

class RequestHolder {
    final PageLoader loader;
    int size;
    ResultHolder result;

    RequestHolder(PageLoader pageLoader, int size, ResultHolder result) {
        loader = pageLoader;
        this.size = size;
        this.result = result;
    }
}
