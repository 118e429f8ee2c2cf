package seq;

// The fits of one window for the four bases; the best is the one with the lowest score.
class ModelEnsemble {
    final ModelFit[] models = new ModelFit[4];
    int bestIndex;
    private int[] indexMap = new int[4];

    ModelEnsemble(int start, int end, int offset) {
        for (int k = 0; k < models.length; k++) {
            models[k] = new ModelFit(start, end, offset);
        }
    }

    ModelFit getModel(int k) {
        return models[k];
    }

    void setModel(ModelFit fit, int k) {
        models[k] = fit;
    }

    ModelFit getBest() {
        return models[bestIndex];
    }

    void selectBest() {
        for (int k = 0; k < models.length; k++) {
            if (models[k].score < models[bestIndex].score) {
                bestIndex = k;
            }
        }
    }

    void setIndexMap(int[] map) {
        indexMap = map;
    }

    static int[] getIndexMap(ModelEnsemble ensemble) {
        return ensemble.indexMap;
    }

    // The mean of the n lowest scores.
    double averageBestScores(int n) {
        double[] scores = new double[models.length];
        for (int k = 0; k < models.length; k++) {
            scores[k] = models[k].score;
        }
        java.util.Arrays.sort(scores);
        double total = 0;
        for (int k = 0; k < n && k < scores.length; k++) {
            total += scores[k];
        }
        return total / Math.min(n, scores.length);
    }
}
