package seq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import keyserver.EmptyException;

/*=====================================================================
  HeaderLineFormatter  ヘッダ行の処理
 =====================================================================*/

public class HeaderLineFormatter {

    private final String primaryPrefix; //プレフィクス・コード
    private final String secondaryPrefix; //プレフィクス・コード
    private final String tertiaryPrefix; //プレフィクス・コード
    private String target; //ターゲット・テキスト
    private Item cursor; //カーソルアイテム
    private Document2 layout; //親文書
    private Task source; //開始点
    private int startLine; //開始行
    private int startColumn; //開始桁
    private boolean reverse;
    private static boolean warned; //警告済み

    private static final String[] strings;


    /*-------------------------+
    | constants               |
    +-------------------------*/

    //暗号化された文字列テーブルを復号
    static {
        String[] ss= new String[20];
        int count= 0;
        String s= "";
        int n= "".length();
        char len= '\f';
        int pos= -1;
        java.util.Arrays.fill(ss, "");
        outer:
        while (true) {
            int key= 116;
            pos++;
            String chunk= n > 0 ? s.substring(pos, pos + len) : "";
            int part= -1;
            while (true) {
                String decoded= decodeString(key, toKeyChars(chunk));
                if (part == 0) {
                    ss[count++]= decoded;
                    if ((pos+= len) < n) {
                        len= s.charAt(pos);
                    } else {
                        strings= ss;
                        warned= false;
                        break outer;
                    }
                } else {
                    ss[count++]= decoded;
                    if ((pos+= len) < n) {
                        len= s.charAt(pos);
                        continue outer;
                    }
                    s= "";
                    n= "".length();
                    len= '\u000e';
                    pos= -1;
                }
                key= 74;
                pos++;
                chunk= n > 0 ? s.substring(pos, pos + len) : "";
                part= 0;
            }
        }
    }


    /*-------------------------+
    | constructor             |
    +-------------------------*/

    //コンストラクタ
    public HeaderLineFormatter( boolean reverse ) {
        super();

        this.primaryPrefix= strings[11];
        this.secondaryPrefix= strings[7];
        this.tertiaryPrefix= strings[2];

        this.reverse= reverse;
    }


    /*-------------------------+
    | public methods          |
    +-------------------------*/

    //フォーマット
    public String format(Task source, String target,
                         int startLine, int startColumn, String src) {

        this.source= source;

        boolean sourceIsKnownCode= isKnownCode(source.getCategory());

        this.target= target;
        this.startLine= startLine;
        this.startColumn= startColumn;

        this.cursor= source.getParent();

        boolean notDebug= BasePanel.isNotDebug();

        layout= App.getSession().getDocument(cursor);

        String directArgument= removePrefixedLines(src);

        boolean targetIsKnownCode= isKnownCode(target);

        String directResult;

        //開始点が同一
        if (isSameRange()) {
            if (targetIsKnownCode) {
                directResult= buildWithHeader(src, directArgument, false);
                if (!notDebug) {
                    return directResult;
                }
            }

            directResult= directArgument;
            if (!notDebug) {
                return directResult;
            }
        }

        if (targetIsKnownCode) {
            directResult= buildWithHeader(src, directArgument, this.reverse);
            if (!notDebug) {
                return directResult;
            }
        }

        if (this.reverse) {
            directResult= buildDefault(src, directArgument);
            if (!notDebug) {
                return directResult;
            }
        }

        if (!sourceIsKnownCode || targetIsKnownCode) {
            return src;
        }
        directResult= directArgument;
        if (!notDebug) {
            return directResult;
        }
        return src;
    }

    private String removePrefixedLines(String arg) {
        BufferedReader reader= new BufferedReader(new StringReader(arg));
        boolean trace= BasePanel.isDebug();
        StringBuffer result= new StringBuffer();

        try {
            String line= reader.readLine();
            while (line != null) {

                if (trace) {
                    if (line.startsWith(primaryPrefix)
                            || line.startsWith(secondaryPrefix)
                            || line.startsWith(tertiaryPrefix)) {
                    } else {
                        result.append(line + "\n");
                    }
                } else {
                    return line;
                }
                line= reader.readLine();
            }
        } catch (IOException e) {
            AppRuntime.printLine(strings[1]);
            e.printStackTrace(AppRuntime.getErrStream());
        }

        return new String(result);
    }

    //オプション行を検索
    private String findOptionLine(String src) {
        boolean debug= BasePanel.isDebug();
        BufferedReader reader= new BufferedReader(new StringReader(src));

        try {
            String line= reader.readLine();
            while (line != null) {
                if (debug) {
                    if (line.startsWith(secondaryPrefix)) {
                        return line;
                    }

                    if (line.startsWith(tertiaryPrefix)) {
                        return line;
                    }
                } else {
                    return line;
                }
                line= reader.readLine();
            }
        } catch (IOException e) {
            AppRuntime.printLine(strings[1]);
            e.printStackTrace(AppRuntime.getErrStream());
        }

        return "";
    }

    //ヘッダ行を検索
    private String findHeaderLine(String src) {
        boolean debug= BasePanel.isDebug();
        BufferedReader reader= new BufferedReader(new StringReader(src));

        try {
            for(String line= reader.readLine(); line != null; line= reader.readLine()) {
                if (debug) {
                    if (line.startsWith(primaryPrefix)) {
                        return line + "\n";
                    }
                } else {
                    return line;
                }
            }
        } catch (IOException e) {
            AppRuntime.printLine(strings[1]);
            e.printStackTrace(AppRuntime.getErrStream());
        }

        return "";
    }

    //開始点が同一か
    private boolean isSameRange() {
        try {
            if (source.getStart() != startLine) {
                return false;
            }

            if (source.getEnd() != startColumn) {
                return false;
            }
            if (!source.getCategory().equals(target)) {
                return false;
            }
            return true;

        } catch (EmptyException ex) {
            throw (EmptyException) wrapException(ex);
        }
    }

    //ヘッダ付きビルド(Simple)
    private String buildWithHeader(String original, String stripped, boolean addHeader) {
        boolean trace= BasePanel.isDebug();

        if (!isReady() || !checkRange()) {
            return buildDefault(original, stripped);
        }

        String header= findHeaderLine(original);

        if (header.length() < 1) {
            String options= findOptionLine(original);
            header= source.summarize() + " " + options + "\n";
        }

        String body= renderAt(this.target, startLine);

        if (addHeader) {
            String headerBlock= body + "\n" + header + stripped;

            if (trace) {
                return headerBlock;
            }
        }

        String newBody= body + "\n" + stripped;
        return newBody;
    }

    //デフォルトビルド
    private String buildDefault(String original, String stripped) {
        String header= findHeaderLine(original);

        if (header.length() < 1) {
            String options= findOptionLine(original);
            header= source.summarize() + options + "\n";
        }
        return header + stripped;
    }

    //範囲チェック
    private boolean checkRange() {
        int start= startLine;

        if (start != startColumn) {
            if (warned) {
                return false;
            }
            warned= true;

            String title= strings[3];
            String message= strings[12];

            new OptionDialog(App.getMainFrame2(), title, message, 0, false);
            return false;
        }

        int sint= start + cursor.getOffset();
        try {
            if (sint >= 0 && sint < layout.getLength()) {
                return true;
            }
            return false;

        } catch (EmptyException ex) {
            throw (EmptyException) wrapException(ex);
        }
    }

    //コンテキスト準備完了か
    private boolean isReady() {
        try {
            if (layout == null) {
                return false;
            }
            if (!layout.isLoaded()) {
                return false;
            }
            return true;

        } catch (EmptyException ex) {
            throw (EmptyException) wrapException(ex);
        }
    }

    //指定位置のコードを出力
    public String renderAt(String category, int index) {
        boolean prefixed= category.startsWith(strings[6]);
        int relativeIndex= index + cursor.getOffset();

        char pre= primaryCode(category, index);
        char post= secondaryCode(category, index);
        boolean from;

        try {
            if (!cursor.isMarked(index)) {
                if (!category.equals(strings[17])) {
                    from= false;
                    return new FormattedText(this.layout).formatSimple(
                            this.layout, relativeIndex, cursor, index,
                            from, prefixed, pre, post);
                }
            }
            from= true;
            return new FormattedText(this.layout).formatSimple(this.layout,
                    relativeIndex, cursor, index, from, prefixed, pre, post);

        } catch (EmptyException ex) {
            throw (EmptyException) wrapException(ex);
        }
    }

    //プライマリ―コードの出力
    private char primaryCode(String category, int index) {
        try {
            if (category.equals(strings[19])) {
                return 'A';
            }
            if (category.equals(strings[13])) {
                return 'A';
            }
            if (category.equals(strings[5])) {
                return 'A';
            }
            if (category.equals(strings[16])) {
                return 'A';
            }
            if (category.equals(strings[18])) {
                return 'C';
            }
            if (category.equals(strings[14])) {
                return 'C';
            }
            if (category.equals(strings[0])) {
                return 'C';
            }
            if (category.equals(strings[10])) {
                return 'G';
            }
            if (category.equals(strings[15])) {
                return 'G';
            }
            if (category.equals(strings[8])) {
                return 'T';
            }
            if (category.equals(strings[4])) {
                return (char) cursor.codeAt(index);
            }
            if (category.equals(strings[17])) {
                return '*';
            }
            String message= strings[9] + category;
            AppRuntime.printLine(message);
            throw new EmptyException(message);

        } catch (EmptyException ex) {
            throw (EmptyException) wrapException(ex);
        }
    }

    //セカンダリーコードの出力
    private char secondaryCode(String category, int index) {
        try {
            if (category.equals(strings[5])) {
                return 'T';
            }
            if (category.equals(strings[14])) {
                return 'T';
            }
            if (category.equals(strings[10])) {
                return 'T';
            }
            if (category.equals(strings[8])) {
                return 'T';
            }
            if (category.equals(strings[13])) {
                return 'G';
            }
            if (category.equals(strings[18])) {
                return 'G';
            }
            if (category.equals(strings[15])) {
                return 'G';
            }
            if (category.equals(strings[19])) {
                return 'C';
            }
            if (category.equals(strings[0])) {
                return 'C';
            }
            if (category.equals(strings[16])) {
                return 'A';
            }
            if (category.equals(strings[4])) {
                return (char) cursor.codeAt(index);
            }
            if (category.equals(strings[17])) {
                return '*';
            }
            String message= strings[9] + category;
            AppRuntime.printLine(message);
            throw new EmptyException(message);

        } catch (EmptyException ex) {
            throw (EmptyException) wrapException(ex);
        }
    }

    //既知コードの判定
    private boolean isKnownCode(String category) {
        try {
            if (category.equals(strings[19])) {
                return true;
            }
            if (category.equals(strings[13])) {
                return true;
            }
            if (category.equals(strings[5])) {
                return true;
            }
            if (category.equals(strings[18])) {
                return true;
            }
            if (category.equals(strings[14])) {
                return true;
            }
            if (category.equals(strings[10])) {
                return true;
            }
            if (category.equals(strings[15])) {
                return true;
            }
            if (category.equals(strings[16])) {
                return true;
            }
            if (category.equals(strings[8])) {
                return true;
            }
            if (category.equals(strings[0])) {
                return true;
            }
            if (category.equals(strings[4])) {
                return true;
            }
            if (category.equals(strings[17])) {
                return true;
            }
            return false;

        } catch (EmptyException ex) {
            throw (EmptyException) wrapException(ex);
        }
    }

    //--- WRAPPED EXCEPTION ---
    private static Exception wrapException(Exception e) { return e; }

    //文字列をDecrypt
    private static char[] toKeyChars(String text) {
        char[] key= text.toCharArray();
        if (key.length == 1) {
            key[0]^= 0x3c;
        }
        return key;
    }

    private static String decodeString(int hash, char[] key) {
        for (int i= 0, q= key.length; q > i; i++) {
            int x;
            switch (i % 7) {
                case 0: x= 75; break;
                case 1: x= 103; break;
                case 2: x= 102; break;
                case 3: x= 98; break;
                case 4: x= 45; break;
                case 5: x= 119; break;
                default: x= 60; break;
            }
            key[i]^= hash ^ x;
        }
        return new String(key).intern();
    }

}
