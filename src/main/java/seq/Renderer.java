package seq;

class Renderer {
}
