package seq;

// One oligo of a primer design result: its kind (0 left, 1 internal, 2 right), its place in the result (index),
// the numbers read for it, and the template position it was matched to.
class RecordItem extends FontStyle {
    private short kind;
    private int index;
    private int code;
    private float flag;
    private String suffix = "";
    private float tag;
    private float scale;
    private float color;
    private float speed;
    private float width;
    private float height;
    private Measurement value;

    short getKind() { return kind; }
    void setKind(short kind) { this.kind = kind; }
    int getIndex() { return index; }
    void setIndex(int index) { this.index = index; }
    int getCode() { return code; }
    void setCodeValue(int code) { this.code = code; }
    float getFlag() { return flag; }
    void setFlag(float flag) { this.flag = flag; }
    String getSuffix() { return suffix; }
    void setSuffix(String suffix) { this.suffix = suffix; }
    float getTag() { return tag; }
    void setTag(float tag) { this.tag = tag; }
    float getScale() { return scale; }
    void setScale(float scale) { this.scale = scale; }
    float getColor() { return color; }
    void setColor(float color) { this.color = color; }
    float getSpeed() { return speed; }
    void setSpeed(float speed) { this.speed = speed; }
    float getWidth() { return width; }
    void setWidth(float width) { this.width = width; }
    float getHeight() { return height; }
    void setHeight(float height) { this.height = height; }
    Measurement getValue() { return value; }
    void setValue(Measurement value) { this.value = value; }
}
