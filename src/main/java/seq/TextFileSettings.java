package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class TextFileSettings extends SettingFile {

   private static final String[] strings23;

   final String suffix;
   final String valuePrefix;
   final String keyPrefix;

   // Decodes the packed string table in segments, first with key 12, then with key 72.
   static {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = 'E';
      int position = -1;

      java.util.Arrays.fill(decoded, "");
      outer:
      while(true) {
         int key = 12;
         ++position;
         String segment = packedLength > 0 ? packed.substring(position, position + segmentLength) : "";
         int stage = -1;

         while(true) {
            String value = xorDecode5(key, toXorChars52(segment));
            switch(stage) {
            case 0:
               decoded[count++] = value;
               position += segmentLength;
               if(position < packedLength) {
                  segmentLength = packed.charAt(position);
                  break;
               }

               strings23 = decoded;
               break outer;
            default:
               decoded[count++] = value;
               position += segmentLength;
               if(position < packedLength) {
                  segmentLength = packed.charAt(position);
                  continue outer;
               }

               packed = "";
               packedLength = "".length();
               segmentLength = '\u0004';
               position = -1;
               break;
            }

            key = 72;
            ++position;
            segment = packedLength > 0 ? packed.substring(position, position + segmentLength) : "";
            stage = 0;
         }
      }
   }

   public TextFileSettings() {
      String[] strings = strings23;
      this.keyPrefix = strings[5];
      this.valuePrefix = strings[1];
      this.suffix = "";
   }

   abstract String getFileName2();

   abstract String getLinePrefix();

   @Override
   public void read() {
      ListenerHub[] flags = LayoutHelper.getFlags();
      String[] lines = this.readLines();
      int index = 0;

      while(true) {
         if(index < lines.length) {
            this.processLine(lines[index]);
            ++index;
            if(flags == null) {
               break;
            }

            continue;
         }

         if(!this.valid && !Platform.isWindows()) {
            return;
         }

         break;
      }

      this.hasLimit();
   }

   private void processLine(String line) {
      if(line.length() == 0) {
         return;
      }

      if(line.startsWith(this.getLinePrefix())) {
         try {
            this.parseHeader(this.stripPrefix(line));
            this.valid = true;
         } catch (DetailedException e) {
            AppRuntime.printLine(strings23[0] + e.getDetail());
         }
      }

   }

   private String[] readLines() {
      Vector lines = new Vector();
      ListenerHub[] flags = LayoutHelper.getFlags();
      String directory = this.getDirectory();
      File file = new File(directory, this.getFileName());
      BufferedReader reader = null;

      try {
         reader = new BufferedReader(new FileReader(file));
         String line = reader.readLine();

         while(true) {
            if(line != null) {
               lines.add(line);
               line = reader.readLine();
               if(flags == null) {
                  break;
               }

               continue;
            }

            this.loaded = true;
            break;
         }
      } catch (FileNotFoundException e) {
         this.loaded = false;
         if(Platform.isMac()) {
            AppRuntime.printLine(strings23[4] + file.getPath());
         }
      } catch (IOException e) {
         AppRuntime.printLine(strings23[6] + file.getPath());
         this.loaded = false;
         lines.clear();
      } finally {
         if(reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               AppRuntime.printLine(strings23[2] + file.getAbsolutePath());
            }
         }

      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   @Override
   String getDirectory() {
      String home = ThemeSettings.getHomeDirectory();
      return (new File(home, this.getFileName2())).getPath();
   }

   @Override
   void write(CommandWriter recorder) throws IOException {
      ListenerHub[] flags = LayoutHelper.getFlags();
      String[] lines = this.readLines();
      if(lines.length > 0) {
         int index = 0;

         do {
            if(index >= lines.length) {
               return;
            }

            recorder.write(this.expandLine(lines[index]));
            ++index;
         } while(flags != null);
      }

   }

   void parseHeader(String line) {
      String[] strings = strings23;
      this.setLimit(this.parseIntValue(line, strings[1]));
      this.setOffset(this.parseIntValue(line, strings[5]));
      this.savedLimit = this.getLimit();
      this.baseLimit = this.savedLimit;
      this.savedOffset = this.getOffset();
      this.baseOffset = this.savedOffset;
   }

   private int parseIntValue(String line, String name) {
      int index;
      if((index = line.indexOf(name)) >= 0) {
         String rest = line.substring(index + name.length());
         StringTokenizer tokenizer = new StringTokenizer(rest);
         String token = tokenizer.nextToken();
         return SystemInfo.parseInt(token);
      } else {
         return -333;
      }
   }

   String expandLine(String line) {
      return line.startsWith(this.getLinePrefix())?this.buildLine(line):line;
   }

   private String buildLine(String line) {
      ListenerHub[] flags = LayoutHelper.getFlags();
      String body;

      try {
         body = this.stripPrefix(line);
      } catch (DetailedException e) {
         AppRuntime.printLine(strings23[3]);
         return "";
      }

      StringBuffer buffer = new StringBuffer();
      buffer.append(this.getLinePrefix());
      buffer.append("");
      boolean hasOffset = false;
      boolean limitWritten = false;
      String[] strings = strings23;
      String offsetEntry = new StringBuilder().append(strings[5]).append(this.getOffset()).append("").toString();
      String limitEntry = strings[1] + this.getLimit() + "";
      StringTokenizer tokenizer = new StringTokenizer(body.trim());
      boolean offsetWritten;

      while(true) {
         if(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            offsetWritten = token.startsWith(strings[5]);
            if(flags == null) {
               break;
            }

            if(offsetWritten) {
               buffer.append(offsetEntry);
               hasOffset = true;
            } else if(token.startsWith(strings[1])) {
               buffer.append(limitEntry);
               limitWritten = true;
            } else {
               buffer.append(token);
            }

            buffer.append(" ");
            continue;
         }

         offsetWritten = hasOffset;
         break;
      }

      if(!offsetWritten) {
         buffer.append(offsetEntry);
         buffer.append(" ");
      }

      if(!limitWritten) {
         buffer.append(limitEntry);
         buffer.append(" ");
      }

      return new String(buffer);
   }

   String stripPrefix(String line) throws DetailedException {
      String rest = line.substring(this.getLinePrefix().length()).trim();
      if(rest.startsWith("")) {
         return rest.substring(1);
      }

      throw new DetailedException(this, line);
   }

   private static Exception wrapException(Exception exception) {
      return exception;
   }

   private static char[] toXorChars52(String text) {
      char[] chars;
      if((chars = text.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 82);
      }

      return chars;
   }

   private static String xorDecode5(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      char[] buffer;
      for(buffer = chars; length > index; ++index) {
         short mask;
         switch(index % 7) {
         case 0:
            mask = 73;
            break;
         case 1:
            mask = 123;
            break;
         case 2:
            mask = 36;
            break;
         case 3:
            mask = 85;
            break;
         case 4:
            mask = 52;
            break;
         case 5:
            mask = 39;
            break;
         default:
            mask = 82;
         }

         byte maskByte = (byte)mask;
         buffer[index] = (char)(buffer[index] ^ key ^ maskByte);
      }

      return (new String(buffer)).intern();
   }
}
