package seq;

// The six values that the value dialog shows.
class DialogOptions {
    int valueOne;
    int valueTwo;
    int valueThree;
    int valueFour;
    int valueFive;
    int valueSix;
}
