/*
 * Serves a table read-only from a TableStore. select asks the store for a cursor for the given row
 * context, wraps it in a CursorResult and keeps it in a field. insert, delete, prepare, finish,
 * reset and openCursor each throw an SQLException built from one shared message. Cost estimates
 * take the store's estimated row count, or SystemSettings.batchSize in its place, and multiply it
 * by ten. Row counts and estimates come straight from the store.
 */
package org;

import java.sql.SQLException;

public class ReadOnlyTableOperation
  extends BaseOperation
{
  /**
   * Supplies cursors, row counts and estimates; it is passed to initialize first and stored here
   * afterwards.
   */
  private TableStore store;
  
  /**
   * Holds only the cursor from the latest select; each call replaces it.
   */
  private ResultCursor cursor;
  
  /**
   * Message for every rejected operation, computed once at class load by passing prepareKey's
   * output through decrypt with seed 103.
   */
  private static final String errorMessage = decrypt(103, prepareKey(""));
  
  public ReadOnlyTableOperation(TableStore store, ColumnSpec[] columns)
  {
    // Table id 0 and a null third argument go to the base class, unlike TableOperation, which
    // passes a real id.
    initialize(store, 0, null, columns, Candidate.of(true));
    
    this.store = store;
  }
  
  @Override
  public void release(RowContext context) {}
  
  @Override
  public void insert(RowContext context, ParameterList params)
    throws SQLException
  {
    throw ErrorReporter.createException(errorMessage);
  }
  
  @Override
  public void delete(RowContext context, ParameterList params)
    throws SQLException
  {
    throw ErrorReporter.createException(errorMessage);
  }
  
  @Override
  public Result select(RowContext context, BatchValues ranges, BatchValues predicates)
    throws SQLException
  {
    // ranges and predicates are not used; the store picks the cursor from the context alone.
    this.cursor = store.cursorFor(context);
    return new CursorResult(this.cursor);
  }
  
  @Override
  public double estimateCost(RowContext context, int[] params)
    throws SQLException
  {
    int f = BaseOperation.checkMode();
    try
    {
      // Any non-null params array is rejected, so only a null array reaches the estimate below.
      if (params != null) {
        throw ErrorReporter.createException(errorMessage);
      }
    }
    catch (SQLException e)
    {
      throw rethrow(e);
    }
    long l2;
    // Example: an estimate of 500 with a non-zero mode gives 5000.0; a zero mode, or no estimate,
    // gives batchSize times 10.
    if (this.store.hasEstimatedRowCount())
    {
      long l1 = this.store.getEstimatedRowCount();
      
      l2 = l1;
      // a zero mode falls back to the configured size
      if (f == 0) {
        l2 = SystemSettings.batchSize;
      }
    }
    else
    {
      l2 = SystemSettings.batchSize;
    }
    return l2 * 10L;
  }
  
  @Override
  public void prepare(RowContext context)
    throws SQLException
  {
    throw ErrorReporter.createException(errorMessage);
  }
  
  @Override
  public void finish(RowContext context)
    throws SQLException
  {
    throw ErrorReporter.createException(errorMessage);
  }
  
  @Override
  public boolean isDeferred()
  {
    return false;
  }
  
  @Override
  public void reset()
    throws SQLException
  {
    throw ErrorReporter.createException(errorMessage);
  }
  
  @Override
  public boolean isExclusive()
  {
    return false;
  }
  
  @Override
  public Result openCursor(RowContext context, boolean args)
    throws SQLException
  {
    throw ErrorReporter.createException(errorMessage);
  }
  
  public long getRowCount(RowContext context)
  {
    return this.store.countRows(context);
  }
  
  public long getEstimate()
  {
    // Unlike estimateCost, this does not check hasEstimatedRowCount first.
    return this.store.getEstimatedRowCount();
  }
  
  /**
   * Returns its argument unchanged, so the catch above passes the same exception on.
   */
  private static SQLException rethrow(SQLException exception)
  {
    return exception;
  }
  
  /**
   * toCharArray yields a new array; only a one-character input is XORed with 0x14, and longer or
   * empty inputs pass through.
   */
  private static char[] prepareKey(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x14));
    }
    return chars;
  }
  
  /**
   * XORs each char in place with seed XOR a mask chosen by position mod 7, so position 8 uses the
   * mask for case 1, which is 92, and then interns the result.
   */
  private static String decrypt(int seed, char[] input)
  {
    int length = input.length;
    char[] chars = input;
    int key = seed;
    for (int k = 0; length > k;)
    {
      char[] buffer = chars;int value = key;int pos = k;char c = buffer[pos];int mask;
      switch (k % 7)
      {
      case 0: 
        mask = 14;
        break;
      case 1: 
        mask = 92;
        break;
      case 2: 
        mask = 20;
        break;
      case 3: 
        mask = 61;
        break;
      case 4: 
        mask = 65;
        break;
      case 5: 
        mask = 40;
        break;
      case 6: 
      default: 
        mask = 20;
      }
      buffer[pos] = ((char)(c ^ (value ^ mask)));
      k++;
    }
    return new String(chars).intern();
  }
}
