package seq;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import keyserver.DefaultMessageException;

/**
 * Reads labelled byte records from a file and shifts their bytes into a
 * common range.
 */
public class RecordReader extends PacketReader implements Source
{
   private final char delimiter = "@".charAt(0);
   private final char endMarker = "+".charAt(0);
   private static short limit;

   private boolean namesIgnored = false;
   private boolean bodiesIgnored = false;

   short minByte = 255;
   short maxByte = 0;

/**
 * Creates a new RecordReader.
 *
 * @param dir  The dir of the file to read.
 * @param file The filename of the file to read.
 */
   public RecordReader(String dir, String file)
   {
      directory = dir;
      fileName = file;

      try
         {
            limit = (short)AppRuntime.getConfig().getInt(STRINGS10[4], limit);
         }
      catch (Exception ex)
         {
            //keep the default limit
         }
   }

/**
 * @see seq.Source
 */
   @Override
   public List<Payload> getItems() throws java.io.IOException, DefaultMessageException
   {
      Vector<Payload> list = new Vector<>(64000);

      setItems(list);

      return list;
   }

   @Override
   public void setItems(List<Payload> list)
                 throws java.io.IOException, DefaultMessageException
   {
      checkAborted();

      try {
         open();

         int read = 0;

         while (true)
            {
               if (atEnd())
                  {
                     read = list.size();

                     break;
                  }

               ByteRecord rec = readEntry();

               updateProgress();

               list.add(rec);

               recordPacket(rec);
            }

         reportRejected(read);
      }
      finally
         {
            close();
            shiftAll(list);
         }
   }

   @Override
   public void start()
   {
      namesIgnored = true;
   }

   @Override
   public void stop()
   {
      bodiesIgnored = true;
   }

/**
 * Reads SampleBuffers and adds the accepted ones to the packets.
 *
 * @exception java.io.IOException if there is a problem reading.
 * @exception seq.SizeException if the read data does not have the required
 * dimensions.
 */
   @Override
   public void parse() throws java.io.IOException, seq.SizeException, DefaultMessageException
   {
      enforceSizeLimit();

      int read = 0;
      Vector<Payload> temp = new Vector<>(200);

      try {
         open();

         while (true)
            {
               if (atEnd())
                  {
                     read = temp.size();

                     break;
                  }

               SampleBuffer rec = toRecord(readEntry());

               updateProgress();

               if (accept(rec))
                  {
                     packets.add(rec);
                     temp.add(rec);
                  }
            }

         reportRejected(read);
      }
      finally
         {
            close();
            shiftAll(temp);
         }
   }

   private SampleBuffer toRecord(ByteRecord drec)
   {
      SampleBuffer rec = new SampleBuffer();

      if (!namesIgnored)
         rec.setLabel(drec.getLabel());

      rec.setData(drec.getData());

      if (!bodiesIgnored)
         rec.setSignature(drec.getData2());

      return rec;
   }

   private boolean atEnd()
   {
      int c = 0;

      try {
         int max = 100;
         int n = 0;

         reader.mark(max + 1);

         while ((c >= 0) && (c != delimiter) && (n < max))
            {
               c = reader.read();
               n++;
            }

         reader.reset();
      }
      catch (IOException ex)
         {
            AppRuntime.printError(ex, STRINGS10[1], null);

            return true;
         }

      return c < 0;
   }

//method for reading the next entry. Returns next ByteRecord.
   private ByteRecord readEntry() throws IOException
   {
      ByteRecord rec = readHeader();

      rec.appendData(readValue());

      skipLine();

      byte[] data = readBytes(rec.getLabel(), rec.getSize());

      if (!bodiesIgnored)
         rec.setSignature(data);

      return rec;
   }

//method for reading the record bytes.
//Catches illegal chars and converts the valid ones to byte.
   private byte[] readBytes(String label, int size) throws IOException
   {
      byte[] data = new byte[size];
      int n = 0;
      int c = 0;

      while (n < size)
         {
            c = reader.read();
            ++bytesRead;

            if (c == -1)
               throw new IOException(STRINGS10[18] + packets.size());

            if (c == 201)
               {
                  data[n++] = (byte)(33 + AppRuntime.getConfig().getSubstituteFor201());
               }
            else if (c == 209)
               {
                  data[n++] = (byte)(33 + AppRuntime.getConfig().getSubstituteFor209());
               }
            else if (c >= 33 && c <= 126)
               {
                  data[n++] = (byte)c;

                  if (c < minByte)
                     minByte = (short)(byte)c;

                  if (c > maxByte)
                     maxByte = (short)(byte)c;
               }
            else if (!((c == 10) || (c == 13) || (c == 32) || (c == 9)))
               {
                  int count = packets.size() + 1;
                  String msg = STRINGS10[15]+ c +
                  STRINGS10[12] + count + " " + label;

                  throw new IOException(msg);
               }
         }

      return data;
   }

/**
 * Shifts the bytes of every record by the value chosen by chooseShift.
 *
 * @param list The records to process.
 */
   private void shiftAll(Collection<Payload> list)
   {
      if (bodiesIgnored)
         return;

      list.size();

      short shift = chooseShift();

      Iterator<Payload> iter = list.iterator();

      while (iter.hasNext())
         shiftBytes(shift, iter.next().getData2());
   }

/**
 * Shift the bytes by subtracting; negative results become zero.
 *
 * @param shift The number subtracted from each byte.
 * @param data the vector to shift.
 */
   private void shiftBytes(int shift, byte[] data)
   {
      for (int i = 0; i < data.length; i++)
         {
            data[i] -= shift;

            if (data[i] < 0)
               data[i] = 0;
         }
   }

/**
 * Chooses the number to subtract from each byte. If the smallest byte is
 * below 59 the shift is 33; otherwise the user is asked or the value is
 * guessed, depending on a preference. The choice is reported unless stderr
 * is redirected.
 *
 * @return the value to subtract from the file's bytes.
 */
   private short chooseShift()
   {
      short shift;

      if (minByte < 59)
         {
            shift = 33;
         }
      else if ((AppRuntime.getConfig() != null) &&
               AppRuntime.getConfig().getBoolean(STRINGS10[20], false))
         {
            shift = detectShift();
         }
      else
         {
            shift = guessShift();
         }

      String msg = (shift == 33) ?
         STRINGS10[16] : STRINGS10[13];

      msg = STRINGS10[17] + msg + STRINGS10[11] +
         fileName + "";

      if (! AppRuntime.isStderrRedirected())
         AppRuntime.getLogSink().appendDetail(msg);

      return shift;
   }

/**
 * Guesses the number to subtract from the bytes using simple heuristics on
 * the byte range and the file name. If the heuristics disagree or find
 * nothing, the user decides.
 *
 * @return the value to subtract from the file's bytes.
 */
   private short guessShift()
   {
      int downcount = 0;
      int upcount = 0;

      int med = (minByte + maxByte) / 2;
      int downsh = med - 33;
      int upsh = med - 64;

      int dim = maxByte - 33;

      if (dim > limit)
         upcount++;

      if (upsh < 10)
         downcount++;

      if (downsh > 51)
         upcount++;

      if (fileName.toLowerCase().endsWith(STRINGS10[5]))
         downcount++;

      if (fileName.toLowerCase().endsWith(STRINGS10[14]) ||
            fileName.toLowerCase().endsWith(STRINGS10[10]))
         upcount++;

      if (((downcount > 0) && (upcount > 0)) || ((downcount == 0) && (upcount == 0)))
         return detectShift();
      else if (downcount > 0)
         return 33;
      else
         return 64;
   }

/**
 * Asks the user for the number to subtract from the bytes.
 *
 * @return the value to subtract from the file's bytes.
 */
   private short detectShift()
   {
      String[] options = {STRINGS10[16], STRINGS10[6]};

      String message = STRINGS10[7] +
                       fileName + STRINGS10[9] + STRINGS10[2];

      String title = STRINGS10[3];

      String response = new OptionPaneDialog(options, message, title, null).getResult();

      if (STRINGS10[6].equals(response))
         return 64;
      else
         return 33;
   }

//skips the next line.
   private void skipLine() throws IOException
   {
      readNextLine();
   }

//reads lines until the end marker follows and returns them joined.
   private byte[] readValue() throws IOException
   {
      StringBuffer value = new StringBuffer(500);
      String line;

      char c = ' ';

      //returns once (char)endMarker is found
      while (c != endMarker)
         {
            if ((line = readNextLine()) == null)
               throw new IOException(STRINGS10[19] + fileName+
                                     STRINGS10[0]);

            if (line.length() > 0)
               value.append(line);

            reader.mark(10);
            c = (char)reader.read();

            reader.reset();
         }

      return (new String(value)).getBytes();
   }

//reads up to the label line and creates a record named after it.
   private ByteRecord readHeader() throws IOException
   {
      String value = readNextLine();

      while ((value != null) && !value.startsWith(""))
         value = readNextLine();

      if (value == null)
         throw new IOException(STRINGS10[19] + fileName +
                               STRINGS10[0]);

      if (namesIgnored)
         return new ByteRecord();

      String name = new StringTokenizer(value.substring(1), STRINGS10[8]).nextToken();

      return new ByteRecord(name);
   }

/**
 * Reads the file into the given packets.
 *
 * @param packets the packets to add the accepted records to.
 */
   @Override
   public void process(EntryList2 packets)
                 throws IOException, SizeException, DefaultMessageException
   {
      this.packets = packets;

      parse();
   }

   @Override
   protected int baseMultiplier()
   {
      return 2;
   }

   private static char[] toChars(String s)
   {
      char[] chars = s.toCharArray();

      if (chars.length == 1)
         chars[0] ^= 0x47;

      return chars;
   }

   private static String decode(int key, char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
         {
            int mask;

            switch (i % 7)
               {
               case 0:
                  mask = 53;
                  break;
               case 1:
                  mask = 75;
                  break;
               case 2:
                  mask = 24;
                  break;
               case 3:
                  mask = 120;
                  break;
               case 4:
                  mask = 43;
                  break;
               case 5:
                  mask = 122;
                  break;
               default:
                  mask = 71;
                  break;
               }

            chars[i] = (char)(chars[i] ^ (key ^ mask));
         }

      return new String(chars).intern();
   }

   private final static String STRINGS10[];

   static
   {
      String[] strings = new String[21];
      int index = 0;
      String data = "";
      int length = "".length();
      char chunkLength = '\u001b';
      int pos = -1;

      java.util.Arrays.fill(strings, "");
      outer:
      while (length > 0)
         {
            int key = 38;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int state = -1;

            while (true)
               {
                  String decoded = decode(key, toChars(chunk));

                  switch (state)
                     {
                     case 0:
                        strings[index++] = decoded;

                        if ((pos += chunkLength) < length)
                           {
                              chunkLength = data.charAt(pos);
                              break;
                           }

                        break outer;
                     default:
                        strings[index++] = decoded;

                        if ((pos += chunkLength) < length)
                           {
                              chunkLength = data.charAt(pos);
                              continue outer;
                           }

                        data = "";
                        length = "".length();
                        chunkLength = '\u0014';
                        pos = -1;
                        break;
                     }

                  key = 61;
                  pos++;
                  chunk = data.substring(pos, pos + chunkLength);
                  state = 0;
               }
         }

      STRINGS10 = strings;
      limit = 62;
   }
}
