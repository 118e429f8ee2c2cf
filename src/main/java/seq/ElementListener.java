package seq;

public interface ElementListener { void accept( PrintJob2 ic); }
