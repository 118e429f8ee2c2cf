package seq;

/**
 * Writes the chosen keys in the background: the export of their type (see
 * {@link ModeFactory#createForCode}) to the file in the directory.
 */
class KeyUploadThread extends Thread {

  private final Item[] documents;
  private final int keyType;
  private final String directory;
  private final String fileName;

  KeyUploadThread(Item[] documents, int keyType, String directory, String fileName) {
    this.documents = documents;
    this.keyType = keyType;
    this.directory = directory;
    this.fileName = fileName;
  }

  @Override
  public void run() {
    try {
      AppRuntime.setRunState(5);
      ModeFactory.createForCode(keyType).submit(documents, fileName, directory);
    }
    catch (keyserver.DefaultMessageException cancelled) {
      // stopped by the user
    }
    catch (Throwable t) {
      App.handleError(t);
    }
    finally {
      AppRuntime.setRunState(0);
    }
  }
}
