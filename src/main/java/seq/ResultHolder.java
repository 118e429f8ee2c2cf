package seq;

class ResultHolder {
    final PageLoader loader;
    int count;
    int total;

    ResultHolder(PageLoader pageLoader) {
        loader = pageLoader;
    }
}
