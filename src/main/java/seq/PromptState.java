package seq;

// Opaque guards of the file prompts: prompts are not skipped, and no prompt is under way (ButtonListener returns after each control).
class PromptState {
    static boolean isSkipPrompts() {
        return false;
    }

    static boolean isPrompting() {
        return false;
    }
}
