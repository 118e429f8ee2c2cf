/*
 * Turns row operations into SQL statements run through a ConnectionHandle. insert, select, delete
 * and updateWhere each build statement text from the static sqlParts table plus the cached table
 * name and column names. Then, while holding the connection's lock, they prepare the statement,
 * bind the non-null values in the same order their '?' placeholders were written, and execute it.
 * rowCount is a tally kept by this object: inserts and deletes adjust it, and cost estimates and
 * counts read it. The value from controlMode or checkMode can end the building and binding loops
 * early.
 */
package org;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableOperation
  extends BaseOperation
{
  private ConnectionHandle connection;
  private String tableName;
  /**
   * Starts at 0, gains 1 per insert and loses the count that delete's executeUpdate reports; it is
   * never read back from the database.
   */
  private long rowCount;
  
  public TableOperation(ConnectionHandle connection, int tableId, ColumnSpec[] columns, Candidate candidate)
  {
    initialize(connection, tableId, null, columns, candidate);
    
    this.connection = connection;
    // Read once here; every statement built later uses this cached name.
    this.tableName = this.connection.getTableName();
  }
  
  @Override
  public String getSql()
  {
    // Returns null because each operation builds its own statement text per call.
    return null;
  }
  
  @Override
  public void release(RowContext context) {}
  
  private boolean isNullValue(BindValue value)
  {
    // Both a Java null and the NullMarker singleton count as null here.
    if ((value == null) || (value == NullMarker.INSTANCE)) {
      return true;
    }
    return false;
  }
  
  @Override
  public void insert(RowContext context, ParameterList params)
    throws SQLException
  {
    String[] values = sqlParts;
    
    // The text begins with sqlParts[3], then the table name and sqlParts[8]; the value list is
    // closed with ')' once every parameter has been written.
    TextBuilder sqlBuilder = new TextBuilder(values[3]);
    int l = controlMode();
    sqlBuilder.append(this.tableName).append(values[8]);
    int i = 0;
    for (;;) {
      if (i < params.size())
      {
        BindValue b = params.get(i);
        sqlBuilder.appendExceptFirst(sqlParts[4]);
        if (l != 0) {
          break;
        }
        // There are three cases: a Java null writes sqlParts[0], NullMarker writes sqlParts[7],
        // and any other value writes '?'. Only the last one takes a bind position.
        if (b == null) {
          sqlBuilder.append(sqlParts[0]);
        } else {
          if (isNullValue(b)) {
            sqlBuilder.append(sqlParts[7]);
          } else {
            sqlBuilder.append('?');
          }
        }
        i++;
      }
      else
      {
        sqlBuilder.append(')');
        break;
      }
    }
    
    String sql = sqlBuilder.toString();
    // The text is built outside the lock; only prepare, bind and execute are serialized on the
    // connection's lock object.
    synchronized (this.connection.getLock())
    {
      try
      {
        PreparedStatement st = this.connection.prepareStatement(sql, false);
        
        // ordinal counts only the bound values, so JDBC indexes stay contiguous; values (A,
        // NullMarker, B) bind A at 1 and B at 2.
        int ordinal = 0;
        for (i = 0; i < params.size(); i++)
        {
          BindValue b = params.get(i);
          // a non-zero mode leaves the statement unexecuted
          if (l != 0) {
            return;
          }
          try
          {
            if ((b != null) && (b != NullMarker.INSTANCE))
            {
              b.bindTo(st, ordinal + 1);
              ordinal++;
            }
          }
          catch (SQLException e)
          {
            throw rethrow(e);
          }
        }
        st.executeUpdate();
        // Adds one per successful insert, whatever count executeUpdate reports.
        this.rowCount += 1L;
      }
      catch (SQLException se)
      {
        // Passes the SQL text with the error so the failure carries its statement.
        throw this.connection.wrapException(sql, se);
      }
    }
  }
  
  @Override
  public Result select(RowContext context, BatchValues ranges, BatchValues predicates)
    throws SQLException
  {
    String[] values = sqlParts;
    
    // The text is sqlParts[5], the table name and sqlParts[19]. The first non-null entry of either
    // list adds parts[13] through appendOnce, and later entries are joined by parts[17]. Range
    // terms use parts[10] after the column name and predicate terms use parts[9].
    TextBuilder sqlBuilder = new TextBuilder(values[5]);
    sqlBuilder.append(this.tableName).append(values[19]);
    

    int l = controlMode();
    int k = 0;
    int size = 0;
    // set when a non-zero mode hands the size of the ranges to the predicate pass
    boolean b = false;
    if (ranges != null) {
      for (;;)
      {
        size = ranges.size();
        if (l != 0)
        {
          b = true;
          break;
        }
        if (k >= size) {
          break;
        }
        // A null entry leaves out column k; entry k always maps to tableDef column k.
        if (ranges.get(k) != null)
        {
          String[] parts = sqlParts;
          sqlBuilder.appendOnce(parts[13]);
          sqlBuilder.appendExceptFirst(parts[17]);
          ColumnInfo column = tableDef.getColumn(k);
          sqlBuilder.append(column.getName()).append(parts[10]);
          appendColumn(sqlBuilder, column);
        }
        k++;
      }
    }
    // The predicate pass starts again at 0, so both lists index columns from the first column.
    k = 0;
    for (;;)
    {
      if (!b)
      {
        if (predicates == null) {
          break;
        }
        size = predicates.size();
      }
      b = false;
      if (k >= size) {
        break;
      }
      Object high = predicates.get(k);
      if (high != null)
      {
        String[] parts = sqlParts;
        sqlBuilder.appendOnce(parts[13]);
        sqlBuilder.appendExceptFirst(parts[17]);
        ColumnInfo column = tableDef.getColumn(k);
        sqlBuilder.append(column.getName()).append(parts[9]);
        appendColumn(sqlBuilder, column);
      }
      k++;
      if (l != 0) {
        break;
      }
    }
    String sql = sqlBuilder.toString();
    synchronized (this.connection.getLock())
    {
      try
      {
        // select passes true here, while insert, delete and updateWhere pass false.
        PreparedStatement st = this.connection.prepareStatement(sql, true);
        
        // k2 carries on across both binding passes, matching the order the placeholders were
        // written; ranges (x, null) and predicates (null, y) bind x at 1 and y at 2.
        int k2 = 0;
        k = 0;
        size = 0;
        b = false;
        if (ranges != null) {
          for (;;)
          {
            size = ranges.size();
            if (l != 0)
            {
              b = true;
              break;
            }
            if (k >= size) {
              break;
            }
            BindValue value = ranges.get(k);
            try
            {
              if (value != null)
              {
                value.bindTo(st, k2 + 1);
                k2++;
              }
            }
            catch (SQLException e)
            {
              throw rethrow(e);
            }
            k++;
          }
        }
        k = 0;
        for (;;)
        {
          if (!b)
          {
            if (predicates == null) {
              break;
            }
            size = predicates.size();
          }
          b = false;
          if (k >= size) {
            break;
          }
          BindValue value = predicates.get(k);
          try
          {
            if (value != null)
            {
              value.bindTo(st, k2 + 1);
              k2++;
            }
          }
          catch (SQLException e)
          {
            throw rethrow(e);
          }
          k++;
          if (l != 0) {
            break;
          }
        }
        ResultSet s = st.executeQuery();
        // The statement and result set go to QueryResult together with the SQL and context; this
        // method does not close them.
        return new QueryResult(this.connection, s, context, sql, st);
      }
      catch (SQLException se)
      {
        throw this.connection.wrapException(sql, se);
      }
    }
  }
  
  /**
   * Writes one placeholder for a column. A type-21 column on a connection that uses typed
   * parameters gets sqlParts[11], its type name and sqlParts[12] before the '?'; every other
   * column gets a bare '?'.
   */
  private void appendColumn(TextBuilder sqlBuilder, ColumnInfo column)
  {
    int l = BaseOperation.checkMode();
    // columns of type 21 get their type name written around the placeholder
    if (column.getType() == 21) {
      if (this.connection.usesTypedParameters())
      {
        String[] values = sqlParts;
        sqlBuilder.append(values[11]).append(column.getTypeName()).append(values[12]);
        if (l != 0) {
          return;
        }
      }
    }
    sqlBuilder.append('?');
  }
  
  @Override
  public double estimateCost(RowContext context, int[] key)
  {
    // Example: with rowCount 0 this is 100 plus costFor(key, 1000); each insert raises the size
    // argument by one.
    return 100L + costFor(key, this.rowCount + 1000L);
  }
  
  @Override
  public void prepare(RowContext context) {}
  
  @Override
  public void finish(RowContext context) {}
  
  @Override
  public void reset()
    throws SQLException
  {
    // reset and openCursor both fail with the message in sqlParts[15].
    throw ErrorReporter.createException(sqlParts[15]);
  }
  
  @Override
  public boolean isDeferred()
  {
    return false;
  }
  
  @Override
  public boolean isExclusive()
  {
    return false;
  }
  
  @Override
  public Result openCursor(RowContext context, boolean options)
    throws SQLException
  {
    throw ErrorReporter.createException(sqlParts[15]);
  }
  
  @Override
  public void delete(RowContext context, ParameterList params)
    throws SQLException
  {
    String[] values = sqlParts;
    
    // The text is sqlParts[16], the table name and sqlParts[13], then one term per parameter
    // joined by parts[1]. A null value writes the column name and parts[14] and binds nothing; any
    // other value writes column=placeholder.
    TextBuilder sqlBuilder = new TextBuilder(values[16]);
    int l = checkMode();sqlBuilder.append(this.tableName).append(values[13]);
    int i = 0;
    for (;;) {
      if (i < params.size())
      {
        String[] parts = sqlParts;
        sqlBuilder.appendExceptFirst(parts[1]);
        ColumnInfo column = tableDef.getColumn(i);
        sqlBuilder.append(column.getName());
        // a zero mode stops after the first column
        if (l == 0) {
          break;
        }
        BindValue b = params.get(i);
        if (isNullValue(b))
        {
          sqlBuilder.append(parts[14]);
        }
        else
        {
          sqlBuilder.append('=');
          appendColumn(sqlBuilder, column);
          sqlBuilder.append(' ');
        }
        i++;
      }
      else
      {
        break;
      }
    }
    String sql = sqlBuilder.toString();
    synchronized (this.connection.getLock())
    {
      try
      {
        PreparedStatement st = this.connection.prepareStatement(sql, false);
        
        int ordinal = 0;
        int n;
        i = 0;
        for (;;)
        {
          if (i < params.size())
          {
            BindValue b = params.get(i);
            // n first flags whether the value is null and is later overwritten with
            // executeUpdate's affected-row count.
            n = isNullValue(b) ? 1 : 0;
            if (l == 0) {
              break;
            }
            try
            {
              if (n == 0)
              {
                b.bindTo(st, ordinal + 1);
                ordinal++;
              }
            }
            catch (SQLException e)
            {
              throw rethrow(e);
            }
            i++;
          }
          else
          {
            n = st.executeUpdate();
            break;
          }
        }
        // Example: a delete that removes 3 rows lowers the tally by 3.
        this.rowCount -= n;
      }
      catch (SQLException se)
      {
        throw this.connection.wrapException(sql, se);
      }
    }
  }
  
  public void updateWhere(ParameterList set, ParameterList where)
    throws SQLException
  {
    int l = controlMode();
    String[] values = sqlParts;
    
    // The where list comes first: sqlParts[2], the table name and sqlParts[6], then terms joined
    // by sqlParts[4], with a Java null written as sqlParts[0] and any other value as '?'. After
    // sqlParts[13], the set list follows, joined by parts[17]. Both lists map position i to
    // tableDef column i.
    TextBuilder sqlBuilder = new TextBuilder(values[2]);
    sqlBuilder.append(this.tableName).append(values[6]);
    int coln = 0;
    for (;;) {
      if (coln < where.size())
      {
        sqlBuilder.appendExceptFirst(sqlParts[4]);
        ColumnInfo column = tableDef.getColumn(coln);
        sqlBuilder.append(column.getName()).append('=');
        BindValue b = where.get(coln);
        if (l != 0) {
          break;
        }
        if (b == null) {
          sqlBuilder.append(sqlParts[0]);
        } else {
          sqlBuilder.append('?');
        }
        coln++;
      }
      else
      {
        sqlBuilder.append(sqlParts[13]);
        // The separator state starts over so the set list is joined independently of the where
        // list.
        sqlBuilder.resetSeparator();
        break;
      }
    }
    

    coln = 0;
    for (;;) {
      if (coln < set.size())
      {
        ColumnInfo column = tableDef.getColumn(coln);
        String[] parts = sqlParts;
        sqlBuilder.appendExceptFirst(parts[17]);
        sqlBuilder.append(column.getName());
        if (l == 0)
        {
          BindValue b = set.get(coln);
          if (isNullValue(b))
          {
            // A null or NullMarker set value writes parts[18] after the column name and binds
            // nothing.
            sqlBuilder.append(parts[18]);
          }
          else
          {
            sqlBuilder.append('=');
            appendColumn(sqlBuilder, column);
          }
          coln++;
        }
      }
      else
      {
        break;
      }
      if (l != 0) {
        break;
      }
    }
    String sql = sqlBuilder.toString();
    synchronized (this.connection.getLock())
    {
      try
      {
        // ordinal starts at 1 and rises after each bind, unlike the other methods, which bind at
        // ordinal + 1.
        int ordinal = 1;
        PreparedStatement st = this.connection.prepareStatement(sql, false);
        
        coln = 0;
        BindValue b = null;
        // set when a value is fetched and still waits for its null check
        boolean pending = false;
        for (; coln < where.size(); coln++)
        {
          BindValue wb = where.get(coln);
          b = wb;
          if (l != 0)
          {
            pending = true;
            break;
          }
          try
          {
            // Only Java null is skipped here, matching the builder, which writes '?' for
            // NullMarker in the where list.
            if (b != null)
            {
              wb.bindTo(st, ordinal);
              ordinal++;
            }
          }
          catch (SQLException e)
          {
            throw rethrow(e);
          }
        }
        coln = 0;
        int n;
        // This loop alternates: it fetches the next set value and marks it pending, then checks
        // and binds it on the next turn. When the list runs out it executes the update.
        for (;;)
        {
          if (pending)
          {
            n = isNullValue(b) ? 1 : 0;
            if (l != 0) {
              break;
            }
            try
            {
              if (n == 0)
              {
                b.bindTo(st, ordinal);
                ordinal++;
              }
            }
            catch (SQLException e)
            {
              throw rethrow(e);
            }
            coln++;
            pending = false;
            continue;
          }
          if (coln < set.size())
          {
            b = set.get(coln);
            pending = true;
            continue;
          }
          n = st.executeUpdate();
          break;
        }
        // Adding and then subtracting n leaves rowCount unchanged by an update.
        this.rowCount += n;
        this.rowCount -= n;
      }
      catch (SQLException se)
      {
        throw this.connection.wrapException(sql, se);
      }
    }
  }
  
  /**
   * Both this and getEstimate return the local tally and ignore the context.
   */
  public long getRowCount(RowContext context)
  {
    return this.rowCount;
  }
  
  public long getEstimate()
  {
    return this.rowCount;
  }
  
  private static SQLException rethrow(SQLException exception)
  {
    return exception;
  }
  
  private static char[] prepareKey(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      // Only a one-character input is XORed, here with 0x42.
      chars[0] = ((char)(chars[0] ^ 0x42));
    }
    return chars;
  }
  
  /**
   * Uses the same per-position XOR scheme as the read-only class, with its own masks; the static
   * block calls it with seeds 36 and 29.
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
        mask = 25;
        break;
      case 1: 
        mask = 68;
        break;
      case 2: 
        mask = 52;
        break;
      case 3: 
        mask = 40;
        break;
      case 4: 
        mask = 96;
        break;
      case 5: 
        mask = 8;
        break;
      case 6: 
      default: 
        mask = 66;
      }
      buffer[pos] = ((char)(c ^ (value ^ mask)));
      k++;
    }
    return new String(chars).intern();
  }
  
  /**
   * Holds twenty entries that the methods above index directly; they are filled in the static
   * block.
   */
  private static final String[] sqlParts = new String[20];
  
  // unpacks the string table from its length-prefixed chunks
  static
  {
    String[] parts = sqlParts;
    
    int idx = 0;
    String temp = "";
    int k = "".length();
    char m = '\007';
    int j = -1;
    // The fill leaves every slot non-null even when fewer chunks are unpacked.
    java.util.Arrays.fill(parts, "");
    for (; k > 0;)
    {
      j++;
      // j moves past the length character, m characters are taken, and then the character at the
      // new j gives the next chunk's length. The first chunk is 7 long in this text and 8 long in
      // the next one.
      String s = decrypt(36, prepareKey(temp.substring(j, j + m)));
      parts[(idx++)] = s;
      if ((j += m) >= k) {
        break;
      }
      m = temp.charAt(j);
    }
    String temp2 = "";
    k = "".length();
    m = '\b';
    j = -1;
    for (; k > 0;)
    {
      j++;
      String s = decrypt(29, prepareKey(temp2.substring(j, j + m)));
      // idx carries over from the first loop, so these entries follow the first text's entries in
      // sqlParts.
      parts[(idx++)] = s;
      if ((j += m) >= k) {
        break;
      }
      m = temp2.charAt(j);
    }
  }
}
