package seq;

// Opaque guards of the file prompts: prompts are not skipped, and a prompt is under way.
class PromptState {
    static boolean isSkipPrompts() {
        return false;
    }

    static boolean isPrompting() {
        return true;
    }
}
