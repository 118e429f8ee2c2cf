package seq;

/**
 * Fetches pages of an item list for a {@link WorkThread}.
 */
class ItemListController {

    /**
     * Returns the items of {@code request} from {@code start} on, at most {@code pageSize} of them.
     */
    ItemList getAlignContext(ItemList request, int start, int pageSize) {
        ItemList page = new ItemList();
        int end = Math.min(request.size(), start + pageSize);
        for (int i = Math.max(0, start); i < end; i++) {
            page.add(request.getItem(i));
        }
        return page;
    }
}
