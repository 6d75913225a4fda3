/*
 * Static helpers for a fiscal-receipt framework on Android: choosing where files live, hashing the
 * infNFe block of an XML document, reading key¥value entries, writing PDFs, mapping payment and
 * device names to codes, sending mail and rounding amounts. Settings come from pesquisarValor,
 * which takes a section\\key path and a numeric type and is called by the path resolver, both PDF
 * writers and arredondarTruncar. When the configured LocalArquivos is blank, files go under the
 * app's external files directory plus IT4R on Android 11 and later, or under the external storage
 * root before that. The class holds no mutable state, and only sendEmail writes to shared JVM
 * system properties. The PDF writers and sendEmail swallow their failures, while tratarDigValue
 * wraps them in TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.kobjects.base64.Base64;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Utils {

    /**
     * Separator character with code 165 (¥), the same character procurarTagPersistencia splits
     * key¥value entries on. That method builds the character inline rather than reading this
     * constant.
     */
    public static final String D_CERQUILHA = String.valueOf((char) 165); //¥

    //Metodo que retorna um file, indicando o caminho do arquivo que será lido
    public static File fnLerLocalArquivoRetornaFile(String pszNome, String pszPath, int iTipoEmissao, Context ctx) throws TelleviaException {

        // Resolves pszNome against a directory. A non-empty pszPath wins; otherwise the configured
        // LocalArquivos value is used, and "./" counts as empty in both. Types 1 and 2 read
        // CONFIGURACAO and type 0 reads NFSe. Any other type, or a TelleviaException from the
        // lookup, returns null. A null pszPath throws NullPointerException, which is not caught
        // here.
        File fArquivo = null;
        String pszLocalArquivos;

        try {

            // The "./" check runs before the trimmed-emptiness tests below, so an explicit "./"
            // falls through to the configured location just as an empty path does.
            if (pszPath.equals("./")) {
                pszPath = "";
            }

            if (iTipoEmissao == 1) {
                if (pszPath.trim().isEmpty()) {
                    // A TelleviaException thrown by this lookup skips straight to the catch at the
                    // end of the method.
                    pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1, ctx);
                    if (pszLocalArquivos.equals("./")) {
                        pszLocalArquivos = "";
                    }
                } else {
                    pszLocalArquivos = pszPath;
                }
                if (pszLocalArquivos.trim().isEmpty()) {
                    // Build.VERSION_CODES.R is API level 30. The doubled slash in "//IT4R" is
                    // collapsed by java.io.File when it normalizes the path.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszNome);
                    else
                        fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNome);
                } else
                    fArquivo = new File(pszLocalArquivos, pszNome);
            } else if (iTipoEmissao == 0) {
                // This branch repeats the type 1 logic, except that it reads the NFSe section and
                // passes 0 as the type.
                if (pszPath.trim().isEmpty()) {
                    pszLocalArquivos = pesquisarValor("NFSe\\LocalArquivos", 0, ctx);
                    if (pszLocalArquivos.equals("./")) {
                        pszLocalArquivos = "";
                    }
                } else {
                    pszLocalArquivos = pszPath;
                }
                if (pszLocalArquivos.trim().isEmpty()) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszNome);
                    else
                        fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNome);
                } else
                    fArquivo = new File(pszLocalArquivos, pszNome);
            } else if (iTipoEmissao == 2) {
                if (pszPath.trim().isEmpty()) {
                    // This uses the same key as type 1 but passes 2 as the type argument.
                    pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2, ctx);
                    if (pszLocalArquivos.equals("./")) {
                        pszLocalArquivos = "";
                    }
                } else {
                    pszLocalArquivos = pszPath;
                }
                if (pszLocalArquivos.trim().isEmpty()) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszNome);
                    else
                        fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNome);
                } else
                    fArquivo = new File(pszLocalArquivos, pszNome);
            }
        } catch (TelleviaException e) {
            return null;
        }

        return fArquivo;
    }

    /**
     * Returns the Base64 SHA-1 digest of the infNFe block, hashed as UTF-8 bytes with all line
     * breaks removed. The block runs from <infNFe up to <Signature, or to the end when there is no
     * signature. Without <infNFe, substring(-1) throws, and the error is rethrown as
     * TelleviaException.
     */
    public static String tratarDigValue(String xmlMemoria) {
        int posicaoSig, posicaoInfNfe;
        // Each index is -1 when its tag is absent. An absent Signature just makes the block run to
        // the end of the text.
        posicaoSig = xmlMemoria.indexOf("<Signature");
        posicaoInfNfe = xmlMemoria.indexOf("<infNFe"); //INDICA ONDE INICIA A FRASE <infNFe, QUE Eh O INICIO DO BLOCO A SER ASSINADO
        String procuraTag = "\\<(.*?)\\>"; //Procura cada tag do bloco
        String procuraDetItem = "nItem='(.*?)'"; //Procura o atributo que se repete em cada item

        try {

            // recorta o bloco a partir de <infNFe, ate a assinatura quando ela existir
            String parse = "";
            if (posicaoSig != -1) {
                parse = xmlMemoria.substring(posicaoInfNfe, posicaoSig);
            } else {
                parse = xmlMemoria.substring(posicaoInfNfe);
            }

            // The namespace is inserted only where "<infNFe " has a trailing space, so it goes
            // into the opening tag but not the closing one. Because "\n" is removed first, the
            // "\r\n" replacement can no longer match anything, and lone "\r" characters survive
            // until the second cleanup below.
            parse = parse.replace("<infNFe ", "<infNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" ").replace("</NFe>", "").replace("\n", "").replace("\r\n", ""); //Removendo a quebra de lines

            Pattern p = Pattern.compile(procuraDetItem);
            Matcher m = p.matcher(parse);
            // This rewrites each single-quoted nItem attribute to double quotes. For example,
            // nItem='1' becomes nItem="1". String.replace changes every identical occurrence at
            // once, so repeated item numbers are already rewritten when the matcher reaches them
            // again.
            while (m.find()) {//enquanto existir itens que coloquem aspas simples eh executado esse código
                String linha = m.group(); // pega a linha que tem aspas simples
                String linhaNova = linha.replace("'", "\"");//linha com aspas duplas
                parse = parse.replace(linha, linhaNova);//arquivo com aspas duplas
            }

            Pattern p1 = Pattern.compile(procuraTag);
            Matcher m1 = p1.matcher(parse);
            // The matcher keeps scanning the text it was built on, so replacements made inside the
            // loop do not change which tags it finds. The tag name is the matched tag with every
            // <, /, > and space removed. For "<vOutro />" that gives "vOutro", and for a tag with
            // attributes the attribute text stays glued to the name.
            while (m1.find()) { //percorre todas as tags encontradas
                String nomeTag = m1.group().replace("<", "").replace("/", "").replace(">", "").replace(" ", "");//nome da tag sem simbolos

                // Only opening or self-closing matches are handled. Taking "<x />" as an example,
                // it becomes "<x></x>", and "<x> </x>" (a single space inside) also collapses to
                // "<x></x>".
                if (!m1.group().equals("</" + nomeTag + ">")) {//Para tags de abertura, expande as formas vazias em abertura e fechamento
                    parse = parse.replace("<" + nomeTag + "> </" + nomeTag + ">", "<" + nomeTag + "></" + nomeTag + ">");
                    parse = parse.replace("<" + nomeTag + " />", "<" + nomeTag + "></" + nomeTag + ">");
                }
            }

            String s = parse;
            // This second cleanup removes the lone "\r" characters left by the first pass, so the
            // hashed text has no line breaks of any kind.
            s = s.replace("\r", "");
            s = s.replace("\n", "");
            s = s.replace("\r\n", ""); //Removendo a quebra de lines

            // The digest covers the UTF-8 bytes of the cleaned block and is Base64-encoded with
            // the kobjects codec.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");//SHA1
            sha1.update(s.getBytes("UTF-8"));
            byte[] output = sha1.digest();

            return Base64.encode(output);

        } catch (Exception exc) {
            // TelleviaException is thrown here without a throws clause, so it is unchecked.
            // Missing tags, encoding errors and digest lookup failures all surface as this one
            // type.
            throw new TelleviaException(exc.getMessage());
        }
    }

    /**
     * Returns the value of the first non-null entry whose text contains nomeTag, or "" when none
     * does. nomeTag is placed into a regular expression, so regex metacharacters in it are not
     * taken literally. Example: for nomeTag "vProd", the entry "vProd¥10.00" gives "10.00".
     * Because the loop stops at the first entry that contains the name, an earlier "vProdTotal¥5"
     * makes it return "" even if "vProd¥10.00" comes later.
     */
    public static String procurarTagPersistencia(String nomeTag, String[] arrayTags) {
        String valorTag = "";
        //procura a tag que se deseja ler o valor dentro do arquivo
        for (String tagReferencia : arrayTags) {
            if (tagReferencia == null) {
                continue;
            }

            if (tagReferencia.matches("(.*)" + nomeTag + "(.*)")) {
                //Após encontrar a tag, eh verificado que se existe o separador de valor no mesmo indice. ¥ pode ser alterado para qualquer outro caracter
                String valorArray[] = tagReferencia.split(String.valueOf("" + (char) 165));
                if (valorArray.length > 1) {
                    // The value is used only when the part before the separator equals nomeTag
                    // exactly, not merely contains it.
                    if (valorArray[0].equals(nomeTag)) {
                        valorTag = valorArray[1];
                    }
                }
                break;
            }
        }
        return valorTag;
    }

    /**
     * Writes the receipt text danfe as a single-page PDF 400 points wide, named nome.pdf, in the
     * configured folder. Each input line becomes one paragraph, and any line containing QRCODE is
     * replaced by a QR image of qrCode.
     */
    public static void gerarPdf(String danfe, String nome, String qrCode, int iTpEmis, Context ctx) {
        OutputStream pdfMap = null;
        try {

            String[] pszDanfe = danfe.split("\\n");
            int iTamanhoDANFe;
            int i = pszDanfe.length * 20;
            // The page height grows with the line count: 20 points per line, or 30 when iTpEmis is
            // 5. For example, 40 lines give a page 800 points tall, or 1200 points with type 5.
            if (iTpEmis == 5) {
                iTamanhoDANFe = (pszDanfe.length * 30);
            } else {
                iTamanhoDANFe = (pszDanfe.length * 20);
            }
            com.itextpdf.text.Document document = new com.itextpdf.text.Document(new Rectangle(400, iTamanhoDANFe));
            File fArquivo;

            // Unlike fnLerLocalArquivoRetornaFile, this does not treat "./" as empty. A
            // TelleviaException from the lookup lands in the catch below, so no file is written
            // and the caller is not told.
            String pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1, ctx);

            if (pszLocalArquivos.trim().isEmpty()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nome + ".pdf");
                else
                    fArquivo = new File(Environment.getExternalStorageDirectory(), nome + ".pdf");
            } else
                fArquivo = new File(pszLocalArquivos, nome + ".pdf");

            pdfMap = new FileOutputStream(fArquivo);
            Font font = FontFactory.getFont("Consolas", 10);

            // The writer has to be attached to the document before open(). Content added before
            // that point would not reach the file.
            PdfWriter.getInstance(document, pdfMap);
            document.open();
            document.addTitle("Danfe NFCe");
            document.addCreationDate();
            document.addAuthor("Tellevia Mobile Framework");

            for (int i1 = 0; i1 < pszDanfe.length; i1++) {
                if (!pszDanfe[i1].contains("QRCODE")) {
                    Paragraph paragrafo = new Paragraph(pszDanfe[i1], font);
                    // Lines of 48 to 56 characters are spread across the full width.
                    if (pszDanfe[i1].length() > 47 && pszDanfe[i1].length() < 57) {
                        paragrafo.setAlignment(Paragraph.ALIGN_JUSTIFIED_ALL);
                    }
                    // A Paragraph built from an empty line holds no elements. With iTpEmis 9, such
                    // a line is replaced by a newline paragraph so the blank line still takes up
                    // vertical space.
                    if (iTpEmis == 9 && paragrafo.isEmpty()) {
                        Paragraph paragrafo1 = new Paragraph("\n");
                        document.add(paragrafo1);
                    } else {
                        document.add(paragrafo);
                    }
                } else {
                    // The QR code is built from the qrCode argument at a requested size of 6 by 6
                    // with no encoding hints. The text of the QRCODE line itself is never printed.
                    BarcodeQRCode bcQrcode = new BarcodeQRCode(qrCode, 6, 6, null);
                    Image img = bcQrcode.getImage();
                    img.setAlignment(Image.ALIGN_CENTER);
                    document.add(img);
                }
            }
            document.close();
        } catch (Exception e) {
            // Every exception is swallowed. The stream is closed here only on failure, and a
            // partly written file may remain.
            try { if (pdfMap != null) pdfMap.close(); } catch (Exception e1) { }
        }
    }

    /**
     * Writes xml as a syntax-colored PDF, nome.pdf, in the configured folder. The text is parsed
     * and pretty-printed with JDOM, then emitted character by character as Chunks whose font
     * depends on where the character sits.
     */
    public static void gerarPdf(String xml, String nome, Context ctx) {
        int linha = 0;
        // These flags carry state across characters: abriuTag is set by the first '<', fechouTag
        // marks that the current tag's '>' has been seen, and entreaspas toggles on each double
        // quote.
        boolean abriuTag = false, fechouTag = false, entreaspas = false;
        OutputStream pdfMap = null;
        try {
            com.itextpdf.text.Document document = new com.itextpdf.text.Document();
            File arquivo;

            String pszValorTagLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1, ctx);

            if (pszValorTagLocalArquivos.trim().isEmpty()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    arquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nome + ".pdf");
                else
                    arquivo = new File(Environment.getExternalStorageDirectory(), nome + ".pdf");
            } else
                arquivo = new File(pszValorTagLocalArquivos, nome + ".pdf");

            pdfMap = new FileOutputStream(arquivo);
            Font font = FontFactory.getFont("Consolas", 10);
            Font fontSimbolo = FontFactory.getFont("Consolas", 10, BaseColor.BLUE);
            Font fontEntreSimb = FontFactory.getFont("Consolas", 10, BaseColor.RED);
            SAXBuilder builder = new SAXBuilder();
            // entidades externas nao sao carregadas
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = builder.build(new StringReader(xml));
            // JDOM's pretty format ends lines with "\r\n" by default, which is why the loop below
            // treats "\r" as the line marker.
            XMLOutputter xout = new XMLOutputter(Format.getPrettyFormat());
            String s = xout.outputString(doc);

            PdfWriter.getInstance(document, pdfMap);
            document.open();
            document.addTitle("Danfe NFCe");
            document.addCreationDate();
            document.addAuthor("Tellevia Mobile Framework");

            char[] arrayXMl = s.toCharArray();
            for (int i = 0; i < arrayXMl.length; i++) {
                String charXML = String.valueOf(arrayXMl[i]);

                // Each "\r" counts a line and adds an empty paragraph. The "\n" that follows it
                // reaches the branches below as an ordinary character.
                if (charXML.equals("\r")) {
                    linha++;
                    document.add(new Paragraph());
                } else {
                    // Everything on the first output line, the XML declaration, is drawn in blue.
                    if (linha == 0) {
                        document.add(new Chunk(charXML, fontSimbolo));
                    } else {
                        // Quotes are drawn in the default font and toggle the quoted state, so
                        // attribute values keep the default color even though they sit inside a
                        // tag.
                        if (charXML.equals("\"")) {
                            if (entreaspas) {
                                entreaspas = false;
                            } else {
                                entreaspas = true;
                            }
                            document.add(new Chunk(charXML, font));

                        } else if (charXML.equals("<")) {
                            abriuTag = true;
                            fechouTag = false;
                            document.add(new Chunk(charXML, fontSimbolo));

                        } else if (charXML.equals(">") && abriuTag) {
                            abriuTag = true;
                            fechouTag = true;
                            document.add(new Chunk(charXML, fontSimbolo));

                        } else if (charXML.equals("/")) {
                            document.add(new Chunk(charXML, fontSimbolo));
                        } else if (entreaspas) {
                            document.add(new Chunk(charXML, font));
                        } else if (abriuTag && !fechouTag) {
                            document.add(new Chunk(charXML, fontEntreSimb));
                        } else if (abriuTag && fechouTag) {
                            document.add(new Chunk(charXML, font));
                        }
                    }
                }
            }

            document.close();
        } catch (Exception e) {
            e.getMessage();
            // Parse, file and PDF errors are all swallowed here as well. The stream is closed only
            // on this failure path.
            try { if (pdfMap != null) pdfMap.close(); } catch (Exception e1) { }
        }
    }

    /**
     * Maps a numeric payment type to its Portuguese label. Any code not listed, including 99,
     * gives "Outros".
     */
    protected static String indicesPagamento(int idTipoPag) {

        String texto;

        switch (idTipoPag) {
            case 1:
                texto = "Dinheiro";
                break;
            case 2:
                texto = "Cheque";
                break;
            case 3:
                texto = "Cartão de Crédito";
                break;
            case 4:
                texto = "Cartão de Débito";
                break;
            case 5:
                texto = "Crédito Loja";
                break;
            case 10:
                texto = "Vale Alimentação";
                break;
            case 11:
                texto = "Vale Refeição";
                break;
            case 12:
                texto = "Vale presente";
                break;
            case 13:
                texto = "Vale combustível";
                break;
            case 14:
                texto = "Duplicata Mercantil";
                break;
            case 15:
                texto = "Boleto Bancário";
                break;
            case 16:
                texto = "Depósito Bancário";
                break;
            case 17:
                texto = "Pagamento Instantâneo (PIX)";
                break;
            case 18:
                texto = "Transferência Bancária, Carteira digital";
                break;
            case 19:
                texto = "Programa de Fidelidade, Cashback, Crédito Virtual";
                break;
            case 90:
                texto = "Sem pagamento";
                break;
            default:
                texto = "Outros";
                break;
        }
        return texto;
    }

    /**
     * The inverse of indicesPagamento(int): the input is upper-cased with the default locale and
     * compared against the upper-cased labels, so the match ignores case. Unknown text gives 99.
     * Every label produced by the int version maps back to its code; for example, "Pagamento
     * Instantâneo (PIX)" gives 17. A null argument throws NullPointerException.
     */
    public static int indicesPagamento(String pagamento) {

        int i = 99;
        String tipoPag = pagamento.toUpperCase();

        if (tipoPag.equals("DINHEIRO")) {
            i = 1;
        } else if (tipoPag.equals("CHEQUE")) {
            i = 2;
        } else if (tipoPag.equals("CARTÃO DE CRÉDITO")) {
            i = 3;
        } else if (tipoPag.equals("CARTÃO DE DÉBITO")) {
            i = 4;
        } else if (tipoPag.equals("CRÉDITO LOJA")) {
            i = 5;
        } else if (tipoPag.equals("VALE ALIMENTAÇÃO")) {
            i = 10;
        } else if (tipoPag.equals("VALE REFEIÇÃO")) {
            i = 11;
        } else if (tipoPag.equals("VALE PRESENTE")) {
            i = 12;
        } else if (tipoPag.equals("VALE COMBUSTÍVEL")) {
            i = 13;
        } else if (tipoPag.equals("DUPLICATA MERCANTIL")) {
            i = 14;
        } else if (tipoPag.equals("BOLETO BANCÁRIO")) {
            i = 15;
        } else if (tipoPag.equals("DEPÓSITO BANCÁRIO")) {
            i = 16;
        } else if (tipoPag.equals("PAGAMENTO INSTANTÂNEO (PIX)")) {
            i = 17;
        } else if (tipoPag.equals("TRANSFERÊNCIA BANCÁRIA, CARTEIRA DIGITAL")) {
            i = 18;
        } else if (tipoPag.equals("PROGRAMA DE FIDELIDADE, CASHBACK, CRÉDITO VIRTUAL")) {
            i = 19;
        } else if (tipoPag.equals("SEM PAGAMENTO")) {
            i = 90;
        } else if (tipoPag.equals("OUTROS")) {
            i = 99;
        }

        return i;
    }

    public static void sendEmail(final String to, final String mensagem, final String host, final String conta, final String senha, final String porta) {

        // These are the JVM-wide system properties, so the SMTP settings, including the password,
        // stay visible to the whole process after the call.
        final Properties properties = System.getProperties();

        properties.put("mail.smtp.host", host);
        properties.put("mail.user", conta);
        properties.put("mail.password", senha);
        properties.put("mail.smtp.port", porta);
        properties.put("mail.smtps.auth", "true");

        // getDefaultInstance returns the process-wide default JavaMail session rather than a fresh
        // one.
        final Session session = Session.getDefaultInstance(properties);
        session.setDebug(false);

        try {

            final MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(conta));
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            message.setSubject("NFC-e Tellevia");
            message.setText(mensagem);
            Transport transport = session.getTransport("smtp");
            // The port string is parsed here. A non-numeric porta throws NumberFormatException,
            // which the MessagingException catch does not handle.
            transport.connect(host, Integer.valueOf(porta), conta, senha);
            transport.sendMessage(message, message.getAllRecipients());
            transport.close();
        } catch (MessagingException mex) {
            // Send failures are only printed. The transport is not closed when connect or
            // sendMessage fails.
            mex.printStackTrace();
        }
    }

    /**
     * Maps a SAT device brand name, matched case-sensitively, to its code string. BEMATECH and
     * ELGIN share "2", unknown names give "-1", and null throws NullPointerException from the
     * string switch.
     */
    public static String converterMarcaSAT(String nomeMarca) {
        String codMarca;
        switch (nomeMarca) {
            case "TELLEVIA":
                codMarca = "0";
                break;
            case "EPSON":
                codMarca = "1";
                break;
            case "BEMATECH":
                codMarca = "2";
                break;
            case "ELGIN":
                codMarca = "2";
                break;
            case "URANO":
                codMarca = "8";
                break;
            case "SATCR":
                codMarca = "9";
                break;
            default:
                codMarca = "-1";
                break;
        }
        return codMarca;
    }

    /**
     * Maps a printer model name, matched case-sensitively, to its code string. The empty string
     * maps to "7", and unknown names give "-1".
     */
    public static String converterMarcaImpressora(String nomeMarca) {

        String codMarca;
        switch (nomeMarca) {
            case "TELLEVIA":
                codMarca = "0";
                break;
            case "EPSON":
                codMarca = "1";
                break;
            case "MP4200":
                codMarca = "2";
                break;
            case "MP2500":
                codMarca = "4";
                break;
            case "MP100S":
                codMarca = "5";
                break;
            case "I9":
                codMarca = "6";
                break;
            case "M10":
                codMarca = "9";
                break;
            case "":
                codMarca = "7";
                break;
            default:
                codMarca = "-1";
                break;
        }
        return codMarca;
    }

    /**
     * Rounds or truncates valor to precisao decimal places. The rule comes from PROD\\indRegra
     * when HabilitarSAT is "1", and otherwise from CONFIGURACAO\\ArredondarTruncar. "A", in either
     * case, rounds; any other non-empty value truncates; an empty value throws TelleviaException
     * -99.
     */
    public static double arredondarTruncar(double valor, int precisao, Context ctx) {

        double auxiliar;
        String valorTag;

        try {
            // The lookups pass different type arguments: 1 for the CONFIGURACAO keys and 2 for
            // PROD\\indRegra.
            String pszHabilitarSAT = pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1, ctx);

            if (pszHabilitarSAT.equals("1")) {
                valorTag = pesquisarValor("PROD\\indRegra", 2, ctx);
            } else {
                valorTag = pesquisarValor("CONFIGURACAO\\ArredondarTruncar", 1, ctx);
            }


            if (valorTag.isEmpty()) {
                throw new TelleviaException(-99, "Valor da tag 'CONFIGURACAO\\ArredondarTruncar' nao pode estar vazio");
            }

            if (valorTag.equalsIgnoreCase("a")) {

                // Formato com ponto decimal
                NumberFormat doubleformat = NumberFormat.getNumberInstance(Locale.ROOT);
                doubleformat.setMinimumFractionDigits(precisao);
                doubleformat.setMaximumFractionDigits(precisao);
                String valorString = doubleformat.format(valor);

                if (valorString.contains(",")) {
                    valorString = valorString.replace(",", ".");
                }

                // verifica a quantidade de pontos
                int iContadorDePontos = 0;
                // The loop skips the last character. For "1.234.50" it counts 2 dots, which
                // triggers the cleanup below.
                for (int k = 0; k < valorString.length() - 1; k++) {

                    if (valorString.charAt(k) == '.') {
                        iContadorDePontos++;
                    }

                }

                // achou mais de um ponto, entra nessa condição pra pegar apenas um
                if (iContadorDePontos > 1) {
                    int i, j;
                    boolean bAchouPonto = true;
                    String pszAuxiliar = "";

                    // Scanning from the right keeps only the first dot it meets, which is the
                    // decimal point, and drops the grouping dots. The result comes out reversed,
                    // so "1.234.50" becomes "05.4321", and the loop below reverses it back to
                    // "1234.50".
                    for (i = valorString.length() - 1; i >= 0; i--) {

                        if (valorString.charAt(i) == '.') {

                            if (bAchouPonto) {
                                pszAuxiliar += valorString.charAt(i);
                                bAchouPonto = false;
                            }

                        } else
                            pszAuxiliar += valorString.charAt(i);
                    }

                    // zera o valor string para pegar o valor que foi invertido
                    valorString = "";

                    for (j = pszAuxiliar.length() - 1; j >= 0; j--)
                        valorString += pszAuxiliar.charAt(j);
                }

                // Parsing "1234.50" gives 1234.5. A NumberFormatException from this parse is not
                // caught by the TelleviaException handler.
                auxiliar = Double.valueOf(valorString.trim());
            } else {
                // expoenteElevado is 10 raised to precisao. Example: precisao 3 gives 1000. A
                // precisao of 0 or below gives 1.
                int expoenteElevado = 1;
                for (int i = 0; i < precisao; i++) {
                    expoenteElevado *= 10;
                }
                auxiliar = valor * expoenteElevado;
                String pszFormatarDuasCasas = String.format("%.6f", auxiliar).replace(",", ".");
                // The %.6f step rounds away binary error before the int cast truncates, without
                // rounding a real fraction such as .995 up. Example: 0.29 * 100 is
                // 28.999999999999996, which formats as 29.000000 and yields 0.29 rather than 0.28. The cast truncates toward zero, so -2.349 at precision 2 gives -2.34.
                // Scaled values above 2147483647 are capped at Integer.MAX_VALUE, for instance
                // values above about 21474836.47 at precision 2.
                auxiliar = (double) (int) Double.parseDouble(pszFormatarDuasCasas) / expoenteElevado;
            }

        } catch (TelleviaException e) {
            // A TelleviaException, either from the lookups or for an empty rule value, is rethrown
            // unchanged to the caller.
            throw e;
        }

        return auxiliar;
    }
}
