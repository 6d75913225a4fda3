/*
 * Lays out text for a fixed number of print columns, builds an escape-prefixed QR code command
 * string, decodes XML character entities, renders QR codes to bitmaps, and reads, writes, lists
 * and deletes files. Line layout runs from escrever through verificaInicio to escreveRestante and
 * escreverVenda, and escreverPadrao handles preformatted lines; in all of them the two marker
 * characters stand for stretchable gaps and line breaks. Every file method picks its directory the
 * same way: an IT4R folder under the app's external files directory on API 30 and later, the
 * external storage root below that, or a folder set in configuration and read through
 * pesquisarValor.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils{
    /**
     * Gap marker: the layout methods split text on it, leave it out of letter counts and print it
     * as a run of spaces. Regexes escape it with a backslash because it is used inside patterns.
     */
    public final static String D_ASTERISCO = String.valueOf((char)0xA4);
    /**
     * Line break marker: escreverPadrao prints it as a newline, and when the first piece ends with
     * it the next piece is pushed to the right margin.
     */
    public final static String D_CERQUILHA = String.valueOf((char)0xA5);
    public static int erro = 0;   
    
    /**
     * Splits the data length plus 2 into a high byte at [0] and a low byte at [1]; the 2 matches
     * the module and correction characters that montaQrCode puts before the data. Example: 298
     * characters give 300, so [1, 44]. The zero branches store the same value the shift or mask
     * would.
     */
    public static char[] maiorMenorByte(String dados)
    {    	
    	char[] retorno = new char[2];   	
    	if((dados.toString().length()+2)>>8 == 0)
    		retorno[0] = (char)0;
    	else  	
    		retorno[0] = (char)((dados.toString().length()+2)>>8);
    	if(((dados.toString().length()+2) & 0xFF)== 0)
    		retorno[1] = (char)0;
    	else
    		retorno[1] = (char)((dados.toString().length()+2) & 0xFF);   	
    	return retorno;
    }
    
    /**
     * Same split as maiorMenorByte but adding 3; for example, 297 characters give 300, so [1, 44].
     */
    public static char[] maiorMenorByteDR2100(String dados)
    {    	
    	char[] retorno = new char[2];   	
    	if((dados.toString().length()+3)>>8 == 0)
    		retorno[0] = (char)0;
    	else    		
    		retorno[0] = (char)((dados.toString().length()+3)>>8);
    	if(((dados.toString().length()+3) & 0xFF)== 0)
    		retorno[1] = (char)0;
    	else
    		retorno[1] = (char)((dados.toString().length()+3) & 0xFF);   	
    	return retorno;
    }
    
	/**
	 * Output order is ESC, char 129, low length byte, high length byte, module, correction, then
	 * the data. lModulo must parse as an integer and is stored as one char, and only the first
	 * char of tCorrecao is used, so an empty tCorrecao throws an index exception.
	 */
	public static String montaQrCode(String dados, String tCorrecao, String lModulo)
    {  	
    	char modulo[] = new char[1];
    	char correcao[] = tCorrecao.toCharArray();
    	modulo[0] = (char)Integer.parseInt(lModulo);
    	char[] retMMsig = maiorMenorByte(dados);   	
    	return "\u001b"+(char)129+retMMsig[1]+retMMsig[0]+modulo[0]+correcao[0]+dados;
    }
    
    /**
     * Pads a line to exactly qtdColunas by spreading the spare columns over the gap markers.
     * Example: 10 columns and "A", gap, "B", gap, "C" leave 7 spare columns for 2 gaps, so each
     * gap gets 3 spaces and the first gap takes the 1 left over, giving "A    B   C".
     */
    public static void escreverPadrao(String texto, StringBuffer bufferimpressao, int qtdColunas)
    {
        String procura1 = "(.*?)\\" + D_ASTERISCO + "(.*?)";
        int contagem = 0;

        // The lazy pattern consumes text up to and including one marker per find, so contagem ends
        // as the number of markers; it is raised to 1 below so the division cannot be by zero.
        Pattern p = Pattern.compile(procura1);
        Matcher m = p.matcher(texto);

        while (m.find())
            contagem++;

        if (contagem == 0)
            contagem = 1;

        String[] palavras = texto.split("\\" + D_ASTERISCO);
        char[] letraLetra = texto.toCharArray();

        int qtdPalavras = palavras.length - 1;
        int qtdLetras = texto.replace(D_ASTERISCO, "").length();
        boolean quebraLinha = false;
                
        // split drops trailing empty pieces, so a text that has no gap, or only a trailing one,
        // yields one piece and stays on the even-spread path.
        if (palavras.length > 1)
            quebraLinha = palavras[0].endsWith(D_CERQUILHA);

        int qtdEspacos = qtdColunas - qtdLetras;

        int qtdPula; 

        // After a line break marker the gap is sized so the second piece ends at the margin: with
        // 40 columns and "TOTAL", 35 spaces are printed after the newline.
        if (quebraLinha)
            qtdPula = qtdColunas - palavras[1].length();
        else        
            qtdPula = qtdEspacos / contagem;        

        // Columns left after the even split; this can be negative on the line break path, and then
        // no extra spaces are added.
        int qtdPulaFalta = qtdColunas - (qtdPula * contagem) - qtdLetras;

        for (int i = 0; i < texto.length(); i++)
        {
            char letra = letraLetra[i];

            //Se o char encontrar a cerquilha, pula linha
            if (letra == D_CERQUILHA.charAt(0))
                bufferimpressao.append("\n");
            //Se o char encontrar o ASTERISCO, adiciona o qtdPula de espacos 
            else if (letra == D_ASTERISCO.charAt(0))                    
            {                        
                // An extra space is added on each pass while any remain, so the leftover goes to
                // the first gaps, at most qtdPula of it per gap.
                for (int j = 0; j < qtdPula; j++)
                {
                    bufferimpressao.append(" ");
                    if (qtdPulaFalta > 0)
                    {
                        bufferimpressao.append(" ");
                        qtdPulaFalta--;
                    }
                }
            }
            else
                bufferimpressao.append(letra);
        }
    }

    /**
     * Writes a code and a description at the start of a line and returns their length plus one
     * separator, which escrever uses to decide whether the line is already full.
     */
    public static int verificaInicio(String codigo, String desc, StringBuffer str, int qtdColunas)
    {
        int qtdECD = 1;
        int qtdCod = codigo.length();
        int qtdDesc = desc.length();
        int total = qtdCod + qtdDesc;           
        
        if (qtdCod <= qtdColunas)
        {
            // The pair is written directly only if 5 more columns stay free; the newline for 26 or
            // more characters is based on that fixed count, not on qtdColunas.
            if (total + qtdECD + 5 <= qtdColunas)
            {
                str.append(codigo);

                for (int i = 0; i < qtdECD; i++)                        
                    str.append(" ");

                str.append(desc);

                if (qtdCod + qtdECD + qtdDesc >= 26)                        
                    str.append("\n");                    
            }
            else if ((codigo + D_ASTERISCO + desc).length() > qtdColunas)
            {
            	// This notice has no markers, so escreverPadrao prints it with plain spaces and a
            	// final newline, whatever the width.
            	if(desc.equals("NOTA FISCAL EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL"))
            	{
            		escreverPadrao(codigo+" "+desc+"\n", str, qtdColunas);
            	}
            	else
            	{
            		// Each space becomes a gap marker so that escreveRestante can justify the long
            		// description word by word.
            		String descF = codigo + D_ASTERISCO + desc.replace(" ", D_ASTERISCO);
                    escreveRestante(qtdColunas,0, descF, str);
            	}
            }
            else 
            {
            	String descF = codigo + D_ASTERISCO + desc;
                escreveRestante(qtdColunas, 0, descF, str);
            }
        }                
        else
        {
        	String descF = codigo + D_ASTERISCO + desc;
            escreveRestante(qtdColunas, 0, descF, str);
        }

        // Returned for every branch, even when the text was wrapped by escreveRestante.
        return qtdCod + qtdECD + qtdDesc;
    }

    /**
     * Cuts texto into slices of qtdColunas characters and justifies each one with escreverVenda.
     * Slices are counted including marker characters, so a slice can hold fewer visible letters
     * than qtdColunas, and a word can be split between two slices.
     */
    public static void escreveRestante(int qtdColunas, int qtdJaEscrita, String texto, StringBuffer str)
    {
        int i;

        String restante = "";
        int j = qtdColunas;

        int qtdLetras = texto.length();

        for (i = 0; i < qtdLetras; i += qtdColunas)
        {                    
            if (j > qtdLetras)
                j = qtdLetras;                    

            String pszTextoQtdColunas = texto.substring(i, j);

            // Keeps a wrapped line from opening with a gap.
            if (pszTextoQtdColunas.startsWith(D_ASTERISCO))                        
                pszTextoQtdColunas = pszTextoQtdColunas.replaceFirst(D_ASTERISCO, "");                

            escreverVenda(pszTextoQtdColunas, str, qtdJaEscrita, qtdColunas);
            j += qtdColunas;
            // Only the first slice shares its line with text already written; later slices start
            // at column zero.
            qtdJaEscrita = 0;
        }
        // With an empty string escreverVenda returns without printing, unless qtdJaEscrita is over
        // qtdColunas, which only happens if the loop never ran; then it prints only a newline.
        escreverVenda(restante, str, qtdJaEscrita, qtdColunas);
    }       
    
    /**
     * Justifies one line that follows qtdEscrito columns already written, splitting the spare
     * columns evenly over the gaps. Example: with 48 columns and 20 written, the text marker "2"
     * marker "UN" marker "10,00" marker "20,00" has 13 letters and 4 gaps; 15 spare columns give 3
     * spaces per gap, and the 3 left over all go to the second gap, which fills the line to 48.
     */
    public static void escreverVenda(String texto, StringBuffer bufferImpressao, int qtdEscrito, int qtdColunas)
    {
        String textoSemEspaco = texto.replace(D_ASTERISCO, "");

        String[] palavras = texto.split("\\" + D_ASTERISCO);

        int alinhamento = 0;
        int inicio = 0;
        int qtdPalavras = palavras.length - 1; //numero de espaços
        boolean quebraLinha = false;  
               
        int qtdEspacos = qtdColunas - qtdEscrito - textoSemEspaco.length();

        // The text does not fit after what is already on the line, so it moves to a fresh line and
        // spreads the spare columns over the full width.
        if (qtdEspacos < 0)
        {
            bufferImpressao.append("\n");

            qtdEspacos = qtdColunas - textoSemEspaco.length();
            // Starting at piece 1 drops the leading empty piece that comes from a text opening
            // with a marker, as escrever's does, so no gap is printed at the start of the new
            // line.
            inicio = 1;
            quebraLinha = true;
        }

        if (qtdPalavras == 0)
            qtdPalavras = 1;

        // Empty text prints nothing more, though the overflow newline above may already have been
        // written.
        if (palavras[0].equals("") && palavras.length == 1) return;
        
        int qtdEspacosPular;

        // Zero spare columns still print one space per gap. On a wrapped line the gap after the
        // dropped first piece is not printed, so the spare columns are divided over one gap fewer.
        if (qtdEspacos == 0)                    
            qtdEspacosPular = 1;                    
        else if (quebraLinha && qtdPalavras > 1)
            qtdEspacosPular = qtdEspacos / (qtdPalavras - 1);
        else
            qtdEspacosPular = qtdEspacos / qtdPalavras;

        // More gaps than spare columns: the method breaks the line, removes the first marker and
        // tries again from column zero.
        if (qtdEspacosPular == 0)
        {                    
            bufferImpressao.append("\n");
            escreverVenda((texto.replaceFirst("\\"+D_ASTERISCO, "")), bufferImpressao, 0, qtdColunas);
        }
        else
        {
            int qtdCompletar;

            if (quebraLinha)
                qtdCompletar = qtdColunas - (textoSemEspaco.length() + ((qtdPalavras - 1) * qtdEspacosPular));
            else
                qtdCompletar = qtdColunas - ((qtdEspacosPular * qtdPalavras) + textoSemEspaco.length() + qtdEscrito);

            for (int i = inicio; i < palavras.length; i++)
            {
                bufferImpressao.append(palavras[i]);

                if (i + 1 != palavras.length)
                {
                    alinhamento++;

                    for (int j = 0; j < qtdEspacosPular; j++)
                    {
                        bufferImpressao.append(" ");

                        // The first gap gets no extra spaces because it joins the text to what was
                        // written before; leftover spaces start at the second gap.
                        if (qtdCompletar > 0 && alinhamento >= 2)
                        {
                            bufferImpressao.append(" ");
                            qtdCompletar--;
                        }
                    }
                }
            }

            bufferImpressao.append("\n");
        }                
    }
    
    /**
     * Decodes only the five named XML entities; numeric character references and any other &
     * sequences are returned unchanged.
     */
    public static String fnRetiraCaracteresEspeciais(String pszBuffer)
    {
        if (pszBuffer.contains("&quot;"))
            pszBuffer = pszBuffer.replace("&quot;", "\"");

        if (pszBuffer.contains("&apos;"))                    
            pszBuffer = pszBuffer.replace("&apos;", "'");                

        if (pszBuffer.contains("&gt;"))                    
            pszBuffer = pszBuffer.replace("&gt;", ">");                

        if (pszBuffer.contains("&lt;"))                    
            pszBuffer = pszBuffer.replace("&lt;", "<");                

        // Last, so an escaped ampersand is not decoded again with the name after it.
        if (pszBuffer.contains("&amp;"))           
            pszBuffer = pszBuffer.replace("&amp;", "&");                 

        return pszBuffer;
    }
    
    /**
     * Splits a marked item line into fields, writes the code and description through
     * verificaInicio, then justifies the remaining fields on the same or next line. It needs at
     * least three fields in SAT layout and two otherwise, or indexing throws.
     */
    public static void escrever(String texto, StringBuffer str, int qtdColunas, Context context){
        String[] palavras = texto.split("\\" + D_ASTERISCO);
        String txtFinal = "";
        int jaEscrito; 
        int indiceFor;
        
        // In SAT layout the first two fields together form the code, joined by a space, and the
        // third field is the description.
        if (TelleviaMobile.isSatNativo()) {
            jaEscrito = verificaInicio(palavras[0] + " " + palavras[1], palavras[2], str, qtdColunas);
            indiceFor = 3;
        }
        else {
            // Only the exact string "1" from this configuration key selects the SAT layout.
            String valorTag = pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1,context);
            if(valorTag.equals("1")){
                jaEscrito = verificaInicio(palavras[0] + " " + palavras[1], palavras[2], str, qtdColunas);
                indiceFor = 3;
                }
            else {
                jaEscrito = verificaInicio(palavras[0], palavras[1], str, qtdColunas);
                indiceFor = 2;
            }    
        }

        // Each field gets back its leading marker, so the rebuilt text starts with a gap and
        // escreverVenda's first piece is empty.
        for(int i = indiceFor; i < palavras.length; i++)
            txtFinal += D_ASTERISCO + palavras[i];

        // verificaInicio already broke the line, so the count restarts and the leading marker, if
        // any field follows the description, is dropped.
        if (jaEscrito >= 26) 
        {
            jaEscrito = 0;
            if (txtFinal.length() > 0)
                txtFinal = txtFinal.substring(1, txtFinal.length());
        }

        escreverVenda(txtFinal, str, jaEscrito, qtdColunas);  
    }
    /**
     * Passes status to the NFC-e auxiliary XML handler when tipo is 1 and to the NFS-e handler for
     * any other value. Each branch gets the shared instance, reloads the auxiliary XML through the
     * static reader, and only then calls maquinaStatus.
     */
    protected static void verificarMaquinStatus(String status, int tipo,Context context) throws TelleviaException 
    {
        if(tipo == 1)
        {
            Op_XmlAuxiliar xmlAuxi = (Op_XmlAuxiliar)Objetos.getInstance(74);
            Op_XmlAuxiliar.lerXmlAuxiliar(context);
            xmlAuxi.maquinaStatus(status);
        }        
        else
        {
            br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar xmlAuxi = (br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar)br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.getInstance(5);        
            br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();        
            xmlAuxi.maquinaStatus(status);
        }    
    }
    
    /**
     * Appends texto and a newline to nomeArquivo in the default folder, creating the file when
     * needed. Nothing here creates the IT4R folder, so it must already exist or opening the stream
     * fails; any failure becomes TelleviaException with code -52.
     */
    public static void gerarArquivo(String texto, String nomeArquivo, Context ctx) throws TelleviaException
    {           

        File file;
        FileOutputStream fos;
        try 
        {
            if(Build.VERSION.SDK_INT >= 30){
                file = new File(ctx.getExternalFilesDir(null).getPath()+"//IT4R", nomeArquivo);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
            }
            fos = new FileOutputStream(file, true);                
            fos.write((texto.concat("\n")).getBytes());
            fos.close();                                
        } 
        catch (Exception ex) 
        {
            throw new TelleviaException(-52,"Erro ao gerar arquivo " + nomeArquivo);
        }
    }   
    
    /**
     * Writes texto, with no newline added, to nomeArquivo, replacing any earlier contents. Any
     * failure, including a configuration lookup error, is wrapped with its message.
     */
    public static void gerarArquivoSAT(String texto, String nomeArquivo, Context ctx) throws TelleviaException
    {         
        File file;        
        FileOutputStream fos;               
        try 
        {  
            String pszValorTagLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2, ctx);
            // A configured "./" is treated like a blank value and selects the default folder.
            if (pszValorTagLocalArquivos.equals("./"))
                pszValorTagLocalArquivos = "";
            
            if (pszValorTagLocalArquivos.trim().isEmpty())
            {               
                if(Build.VERSION.SDK_INT >= 30) {
                    file = new File(ctx.getExternalFilesDir(null).getPath()+"//IT4R", nomeArquivo);
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
                }
                               
            }
            else
            {
                file =  new File(pszValorTagLocalArquivos, nomeArquivo);
            }
            
           fos = new FileOutputStream(file);                
           fos.write(texto.getBytes());            
           fos.close();                                  
        } 
        catch (Exception erro) 
        {
            throw new TelleviaException("Erro ao gerar arquivo de persistencia: " + erro.getMessage());
        }
    }
    
    /**
     * Encodes url as a w by h black and white QR bitmap and, when nome is not empty, also saves it
     * as a JPEG with quality 90 in the default folder. Any error, including a null nome or a
     * failed save, throws instead of returning the bitmap.
     */
    public static Bitmap fnGerarQrCode(String url, String nome, int h, int w, Context ctx)
    {
        Bitmap b;
        File file;
        FileOutputStream fos;
        
        Charset    chars = Charset.forName("UTF-8");
        CharsetEncoder encoder = chars.newEncoder();

        try 
        {
            // The UTF-8 encode and decode gives the same text back, but characters that cannot be
            // encoded throw here and end in the catch below.
            ByteBuffer bbuf = encoder.encode(CharBuffer.wrap(url));
            byte[] b1 = bbuf.array();
            // The backing array can be larger than the encoded data, so only the bytes up to limit
            // are decoded.
            String data = new String(b1, 0, bbuf.limit(), chars);

            //Get a matrix with pattern to display
            Writer writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE, w, h);

            //fill the pixels of a bitmap the same size as QR	
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
            int offset = y * w;
            	for (int x = 0; x < w; x++) {
            		// Pixels are stored by rows, y times w plus x, matching the stride w given to
            		// setPixels.
            		pixels[offset + x] = matrix.get(x, y) ?Color . BLACK : Color.WHITE;
            	}
            }	
                
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);                
            b.setPixels(pixels, 0, w, 0, 0, w, h);
            if (!nome.equals("")) 
            {
                if(Build.VERSION.SDK_INT >= 30) 
                {
                    file = new File(ctx.getExternalFilesDir(null).getPath()+"//IT4R", nome);                        
                } 
                else 
                {
                    file = new File(Environment.getExternalStorageDirectory(), nome);
                }
                fos = new FileOutputStream(file); 
                
                //Compress bitmap to file
                b.compress(Bitmap.CompressFormat.JPEG,90,fos);                                  
                fos.close();
            }            
        }
        catch (Exception ex) 
        {
            // TelleviaException is thrown here without a throws clause, and apagarArquivo catches it
            // from code that declares none. That means it is unchecked.
            throw new TelleviaException(-1 ,"Erro ao geral qrCode");
        }
        return b;        
    }    
    
    /**
     * Reads a whole file into a byte array from the configured folder, or the default one. Returns
     * null if the file does not exist, and throws code -52 if the read fails.
     */
    public static byte[] lerArquivoBytes(String nomeArquivo, Context context)throws TelleviaException 
    {

        File file;
        byte[] opXml = null;
        FileInputStream fis;
        
        // The SAT setting selects which LocalArquivos entry, 2 or 1, is used; "./" and an empty
        // value both resolve to the default folder.
        if(pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1, context).equals("1"))
        {
            String pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2, context);
            
            if (!pszLocalArquivos.isEmpty())                                      
            {
                if (pszLocalArquivos.equals("./"))                                  
                {
                    if(Build.VERSION.SDK_INT >= 30) 
                    {
                        pszLocalArquivos = context.getExternalFilesDir(null).getPath()+"//IT4R";                        
                    } 
                    else 
                    {
                        pszLocalArquivos = Environment.getExternalStorageDirectory().toString();
                    }
                }
                file =  new File(pszLocalArquivos, nomeArquivo);
            }          
            else
            {
                if(Build.VERSION.SDK_INT >= 30) {
                    file = new File(context.getExternalFilesDir(null).getPath()+"//IT4R", nomeArquivo);
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
                }
            }          
        }
        else
        {
               String pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1, context);
            
            if (!pszLocalArquivos.isEmpty())                                      
            {
                if (pszLocalArquivos.equals("./"))                                  
                {
                    if(Build.VERSION.SDK_INT >= 30) 
                    {
                        pszLocalArquivos = context.getExternalFilesDir(null).getPath()+"//IT4R";                         
                    } 
                    else 
                    {
                        pszLocalArquivos = Environment.getExternalStorageDirectory().toString();
                    }
                } 
                
                file =  new File(pszLocalArquivos, nomeArquivo);            
            }
            else
            {
                if(Build.VERSION.SDK_INT >= 30) {
                    file = new File(context.getExternalFilesDir(null).getPath()+"//IT4R", nomeArquivo);
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
                }
            }             
        }                
        
        try 
        {                                  
            fis = new FileInputStream(file);
            // The buffer is sized from the file length, and all the bytes are requested in one
            // read call.
            opXml = new byte[(int) file.length()];
            try 
            { 
                fis.read(opXml);
                fis.close();
            } 
            catch (Exception e) 
            {
                throw new TelleviaException(-52,"Erro na leitura");
            }                                                                             
        } 
        catch (FileNotFoundException e) {}
        
        return opXml;
    }
    
    /**
     * Reads every file in the configured folder, or the default one, whose path ends with
     * tipoExtensao. It adds the contents to respFinal and returns the names in the same order, so
     * entry k of the names matches the k-th array added by this call. Any failure, including a
     * missing folder, throws TelleviaException carrying only the message.
     */
    public static String[] lerArquivosMesmaExt(String tipoExtensao, ArrayList<byte[]> respFinal, Context ctx)
    {       

        File arquivos ;        

        try 
        {            
            if(Build.VERSION.SDK_INT >= 30) 
            {
                arquivos = new File(ctx.getExternalFilesDir(null).getPath()+"//IT4R");
            }
            else 
            {
                arquivos = new File(Environment.getExternalStorageDirectory().toString());
            }

            // The folder chosen above is replaced in both branches below; the configuration
            // decides the final folder.
            if(pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1, ctx).equals("1"))
            {
                String pszValorTagLocalArquivosSAT = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2,ctx);

                if (pszValorTagLocalArquivosSAT.equals("./")) 
                { 
                    pszValorTagLocalArquivosSAT = "";                     
                }

                if (pszValorTagLocalArquivosSAT.trim().isEmpty())                                     
                {
                    if(Build.VERSION.SDK_INT >= 30) 
                    {
                        arquivos = new File(ctx.getExternalFilesDir(null).getPath()+"//IT4R".toString());      
                    }
                    else 
                    {
                        arquivos = new File(Environment.getExternalStorageDirectory().toString());
                    }
                }
                else
                {  
                    arquivos = new File(pszValorTagLocalArquivosSAT.toString());
                }                
            }
            else
            {
                String pszValorTagLocalArquivosNFCe = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1,ctx);

                if (pszValorTagLocalArquivosNFCe.equals("./"))  
                 pszValorTagLocalArquivosNFCe = "";                

                if (pszValorTagLocalArquivosNFCe.trim().isEmpty())                 
                {
                    if(Build.VERSION.SDK_INT >= 30) 
                    {
                        arquivos = new File(ctx.getExternalFilesDir(null).getPath()+"//IT4R");     
                    }
                    else 
                    {
                        arquivos = new File(Environment.getExternalStorageDirectory().toString());
                    }
                }
                else
                {    
                     arquivos = new File(pszValorTagLocalArquivosNFCe.toString());
                }                
            }
            
            File[] files = arquivos.listFiles();           
            
            int indexNomes = 0;            
            
            // Sized for every entry in the folder, so when some entries do not match, the slots
            // after the last match stay null.
            String[] nomeArquivos = new String[files.length];
            
            if(files.length > 0)
            {                
                for (int i = 0; i < files.length; i++)                
                {
                   File file = files[i];                                      
                   if (file.getPath().endsWith(tipoExtensao)) 
                   { 
                       nomeArquivos[indexNomes] = file.getName();
                       
                       FileInputStream fis = new FileInputStream(file);
                       
                       byte opXml[] = new byte[(int) file.length()];

                       fis.read(opXml);                                                   
                       fis.close();
                       
                       respFinal.add(opXml);
                       indexNomes++;
                   }                                                                        
                }                
            }
            else
            {
                // An empty folder throws here, but the catch below rewraps it, so the 0 code does
                // not reach the caller.
                throw new TelleviaException(0,"Nao existem arquivos com a extensao " + tipoExtensao);
            }  
            
            return nomeArquivos;
        } 
        catch (Exception e) 
        {
            throw new TelleviaException(e.getMessage());            
        }
    }
    
    /**
     * Deletes nomeArquivo from the folder chosen by the same SAT and LocalArquivos rules as the
     * readers, with "./" or a blank value meaning the default folder.
     */
    public static void fnApagarLocalArquivo(String nomeArquivo, Context context)
    {        
        File arquivo;
        
        if(pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1, context).equals("1"))
        {
            String pszValorTagLocalArquivosSAT = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2, context);

            if (pszValorTagLocalArquivosSAT.equals("./")) 
            {
                pszValorTagLocalArquivosSAT = "";
            }

            if (pszValorTagLocalArquivosSAT.trim().isEmpty())                                      
            {
                if(Build.VERSION.SDK_INT >= 30) 
                {
                    arquivo = new File(context.getExternalFilesDir(null).getPath()+"//IT4R", nomeArquivo);
                }
                else 
                {
                    arquivo = new File(Environment.getExternalStorageDirectory().toString(), nomeArquivo);
                }
            }
            else 
            {
                arquivo = new File(pszValorTagLocalArquivosSAT.toString(), nomeArquivo);
            }
        }
        else
        {
            String pszValorTagLocalArquivosNFCe = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1, context);
            if (pszValorTagLocalArquivosNFCe.equals("./")) 
            {
                pszValorTagLocalArquivosNFCe = "";
            }

            if (pszValorTagLocalArquivosNFCe.trim().isEmpty())                                      
            {
                if(Build.VERSION.SDK_INT >= 30) 
                {
                    arquivo = new File(context.getExternalFilesDir(null).getPath()+"//IT4R", nomeArquivo);
                }
                else 
                {
                    arquivo = new File(Environment.getExternalStorageDirectory().toString(), nomeArquivo);
                }
            }
            else                          
            {
                 arquivo = new File(pszValorTagLocalArquivosNFCe.toString(), nomeArquivo);
            }
        }
        // The result of delete is ignored, so a missing file or a failed delete is silent.
        arquivo.delete();                    
    }
    
    /**
     * Deletes nomeArquivo from the default folder only, ignoring the configured location; the
     * result of delete is ignored.
     */
    public static void apagarArquivo(String nomeArquivo, Context ctx)
    {
        try 
        {
            File arquivo;
            if(Build.VERSION.SDK_INT >= 30)
            {
                arquivo = new File(ctx.getExternalFilesDir(null).getPath()+"//IT4R", nomeArquivo);
            }
            else 
            {
                arquivo = new File(Environment.getExternalStorageDirectory().toString(), nomeArquivo);
            }
            arquivo.delete();            
        } 
        catch (TelleviaException ex) 
        {
            throw new TelleviaException(-52, "Erro ao apagar arquivo" + nomeArquivo);
        } 
    }
}
