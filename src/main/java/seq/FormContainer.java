package seq;

class FormContainer {
}
