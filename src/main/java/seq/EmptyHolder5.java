package seq;

class EmptyHolder5 {}
