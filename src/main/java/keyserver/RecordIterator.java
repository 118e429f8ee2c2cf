package keyserver;

import java.util.List;
import java.util.Map;

class RecordIterator implements TypedIterator<Entry> {

   private final String[] fields;
   final Renderer reader;

   RecordIterator(final Renderer reader) {
      this.reader = reader;
      this.fields = new String[10000];
      if (reader.reader == null) {
         throw new IllegalStateException(messages[2]);
      }
   }

   @Override
   public boolean hasNext() {
      return reader.line != null;
   }

   @Override
   public Entry next() {
      if (!hasNext()) {
         throw new IllegalStateException(messages[32]);
      }
      try {
         return readRecord();
      } finally {
         reader.advance();
      }
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException(messages[20]);
   }

   int parseIntField(final String field, final String name) {
      try {
         return Integer.parseInt(field);
      } catch (final NumberFormatException e) {
         throw reader.invalidLine(messages[6] + name
               + messages[14]);
      }
   }

   void validateKeyId(final String keyId, final String field) {
      if (keyId.equals("")) {
         if (field.equals(messages[10])) {
            return;
         }
         reader.fail(messages[21] + field + messages[18]);
      }
      // without any known keys there is nothing to look up
      if (reader.context().keys().count() == 0) {
         return;
      }
      if (reader.context().find(keyId) == null) {
         reader.fail(
               field + messages[8] + keyId + messages[27]);
      }
   }

   private Entry readRecord() {
      final int length = TextUtil.splitOnChar(reader.line, fields, '\t');

      if (length < 11) {
         throw reader.invalidLine(messages[31]);
      }

      if (length == fields.length) {
         reader.fail(messages[12]);
      }

      for (int i = 0; i < length; ++i) {
         if (fields[i].length() == 0) {
            reader.fail(messages[29] + i
                  + messages[33]);
         }
      }

      final Entry entry = new Entry(reader.source);
      entry.setPosition(reader.position());
      if (reader.envelope != null) {
         entry.setEnvelope(new Envelope(reader.envelope, null));
      }
      entry.setSource(reader.source);
      entry.setId(fields[0]);
      entry.setSerial(parseIntField(fields[1], messages[0]));

      {
         final String field = fields[2];
         final String keyid;
         if (field.equals("")) {
            if (!entry.isExempt()) {
               reader.fail(messages[9]);
            }
         } else {
            keyid = HostSpec.beforeSeparator(field);
            validateKeyId(keyid, messages[22]);
            entry.setKeyId(keyid);
         }
      }

      final int access = parseIntField(fields[3], messages[24]);
      final int ssh = parseIntField(fields[4], messages[17]);
      final String forward = fields[5];

      if (!"".equals(entry.getKeyId())) {
         if (access == 0) {
            reader.fail(messages[7]);
         }
         if (!entry.isExempt()) {
            if (forward.equals("")) {
               reader.fail(messages[3]);
            }
         }
      } else {
         if (access != 0) {
            reader.fail(messages[19]);
         }
         if (ssh != 0) {
            reader.fail(messages[15]);
         }
         if (!forward.equals("")) {
            reader.fail(messages[25]);
         }
      }

      entry.setAccess(access);
      entry.setSshAccess(ssh);
      entry.setForward(forward);

      {
         final String key = fields[6];
         if (key.equals("")) {
            if (entry.hasShell()) {
               if (!entry.isShellOptional()) {
                  reader.fail(messages[4]);
               }
            }
         } else {
            if (!entry.hasShell()) {
               reader.fail(messages[16]);
            }

            String shellname = key;
            if (!"".equals(shellname)) {
               shellname = HostSpec.beforeSeparator(shellname);
            }
            validateKeyId(shellname, messages[10]);

            // an empty shell name falls back to the key id
            if (shellname.equals("")) {
               if (entry.getKeyId() == null) {
                  reader.fail(messages[1]);
               }
               entry.setShellName(entry.getKeyId());
            } else {
               entry.setShellName(shellname);
            }
         }
      }

      final int synk = parseIntField(fields[7], messages[5]);
      final int dns = parseIntField(fields[8], messages[26]);

      if (!(entry.getServer().equals(""))) {
         if ((synk == 0)) {
            reader.fail(messages[34]);
         }
      } else {
         if (synk != 0) {
            reader.fail(messages[28]);
         }
         if (dns != 0) {
            reader.fail(messages[23]);
         }
      }

      entry.setSync(synk);
      entry.setDns(dns);
      if (!fields[9].equals("")) {
         validateFormat(fields[9]);
         entry.setFormat(fields[9]);
      } else {
         entry.setFormatMode(Entry.UNSET);
      }
      if (!fields[10].equals("")) {
         if (entry.getFormatMode() == Entry.UNSET) {
            reader.fail(messages[30]);
         }
         if (entry.getFormat().length() != (fields[10]).length()) {
            reader.fail(messages[11]);
         }
         entry.setValue(fields[10]);
      } else {
         entry.setValueMode(Entry.NONE);
      }
      for (int i = 11; i < length; ++i) {
         addAttribute(entry, fields[i]);
      }

      final List<CigarIssue> problems = entry.getIssues();
      if (problems != null) {
         for (final CigarIssue issue : problems) {
            reader.fail(issue.getMessage());
         }
      }
      return entry;
   }

   private void validateFormat(final String name) {
      if (!Renderer.FORMAT_PATTERN.matcher(name).matches()) {
         reader.fail(messages[13]);
      }
   }

   private void addAttribute(final Entry entry, final String s) {
      Map.Entry<String, String> attr = null;
      try {
         attr = reader.attributes.parse(s);
      } catch (final StateException e) {
         reader.handle(e);
      }
      if (attr != null) {
         entry.setAttribute(attr.getKey(), attr.getValue());
      }
   }

   private static final String[] messages;

   static {
      final String[] decoded = new String[35];
      int count = 0;

      final String packed = "";
      final int packedLength = packed.length();
      char chunkLength = '\u0004';
      int pos = -1;
      java.util.Arrays.fill(decoded, "");
      while (packedLength > 0) {
         pos++;
         decoded[count++] = unscramble(23, toChars(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }

      final String packedMore = "";
      final int packedMoreLength = packedMore.length();
      char moreChunkLength = '\r';
      int morePos = -1;
      while (packedMoreLength > 0) {
         morePos++;
         decoded[count++] = unscramble(112, toChars(packedMore.substring(morePos, morePos + moreChunkLength)));
         if ((morePos += moreChunkLength) >= packedMoreLength) {
            break;
         }
         moreChunkLength = packedMore.charAt(morePos);
      }

      messages = decoded;
   }

   private static char[] toChars(final String s) {
      final char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x32;
      }
      return chars;
   }

   private static String unscramble(final int key, final char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         final int mask;
         switch (i % 7) {
            case 0:
               mask = 29;
               break;
            case 1:
               mask = 89;
               break;
            case 2:
               mask = 7;
               break;
            case 3:
               mask = 116;
               break;
            case 4:
               mask = 15;
               break;
            case 5:
               mask = 6;
               break;
            default:
               mask = 50;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
