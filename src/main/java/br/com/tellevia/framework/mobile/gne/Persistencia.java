/*
 * Abstract base for building persistence lines: subclasses supply verificaMaquina and
 * gerarPersistencia, and processar drives the flow. processar optionally checks that persistence
 * is loaded, then turns parallel arrays of tag names, values and length limits into one text of
 * tag and value pairs through fnValidarParametro. It passes that text to gerarPersistencia and
 * checks that the result is not blank. Status travels through the erro field inherited from Utils,
 * which several methods here overwrite, so the order of calls decides what processar sees.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.util.ArrayList;

public abstract class Persistencia extends Utils{
	
	public abstract void verificaMaquina(Context ctx);

	public abstract String gerarPersistencia(String texto_persistencia, Context ctx);
	
	/**
	 * textoPersistencia doubles as the load marker: the file is read only while it is the empty
	 * string, so later calls do nothing until something resets it.
	 */
	public void verificarlerPersistencia( int estado,Context ctx ){
		ArrayList<String> persistencia = new ArrayList<String>();
        if ( textoPersistencia.equals( "" ) ) {
        	textoPersistencia = fnLerArquivoTexto( "Persistencia.txt", ctx );
            lerPersistenciaPorLinha( persistencia, ctx );
            persistenciaMemoria_flag = true; 
        }
     
    }
	
	/**
	 * The tag, value and limit arrays are read by the same index, so valores, Minimo_array and
	 * Maximo_array must be at least as long as tag. A shorter array throws, and that is rethrown
	 * as TelleviaException carrying only the cause's message.
	 */
	public String validarParametros(String tag[], String valores[], int Minimo_array[], int Maximo_array[]){
		try{
			String novoTextoPers = "";
			ArrayList<String> retornoValores = new ArrayList<String>();
			
			// Only when the first tag is "pszcProdANP" are the non-blank values also appended to
			// valoresConfCombustivel. That list is not cleared here, so it grows across calls.
			if(tag[0].equalsIgnoreCase("pszcProdANP")){
				for (int i = 0; i < tag.length; i++) {
					if (!valores[i].equals("") && !valores[i].equals(" ") && !valores[i].equals(null)) {
						valoresConfCombustivel.add(valores[i]);
					}
				}
			}
			
			for (int i = 0; i < tag.length; i++) {
				// An empty value skips the length check but is still added below, so it is written
				// as a tag with nothing after D_CERQUILHA.
				if (((!tag[i].equals("")) || (!tag[i].equals(" ")) || (!tag[i].equals(null))) && (!valores[i].isEmpty())){ 
					log(16,"Analisando valores");
					String pszcTag = tag[i];
					int tamanhoMaximo = Maximo_array[i];
					int tamanhoMinimo = Minimo_array[i];

					// matches requires the whole value to fit: with limits 2 and 4 the pattern is
					// .{2,4}, so AB passes and ABCDE throws. The dot does not match line breaks,
					// so a value containing one fails.
					String pszcMatches = ".{" + tamanhoMinimo + "," + tamanhoMaximo + "}";
					if (!valores[i].matches(pszcMatches)) {
						throw new TelleviaException("Erro no preenchimento da(s) tag(s)! Valor da tag " + tag[i]+ " fora da especificacao!");
					}

				}
				retornoValores.add(valores[i]);
			}
			
			// Every value is added in index order, so retornoValores.get(i) lines up with tag[i],
			// and each pair ends with D_PIPE.
			for(int i=0; i<retornoValores.size();i++){
				log(16,"Adicionando texto persistencia: "+novoTextoPers);
				novoTextoPers += tag[i] + D_CERQUILHA + retornoValores.get(i) + D_PIPE;
			}
			return novoTextoPers;
		}catch( Exception exc ){
			throw new  TelleviaException(exc.getMessage());
		}
		
	}
	
	public void processar(String []tags_array, String []valores_array, int estado, int menor[], int maior[],Context ctx) {

		// When estado is 1, the load check is skipped; a failed check stops the writing.
		int iCarga = 1;
		if( estado != 1 ) { 
			iCarga = fnVerificaCargaPersistencia();
		}
		// fnValidarParametro sets erro to 1 on success and throws otherwise. erro is read only
		// after gerarPersistencia returns, so the test below sees whatever value erro holds at
		// that point.
		String pszTextoPersistencia = fnValidarParametro( tags_array, valores_array, menor, maior );
		String pszPersistenciaMemoria = gerarPersistencia( pszTextoPersistencia,ctx );

		if (erro == 1 && iCarga == 1) {
			log(16, "Gravacao de linha na persistencia realizada com sucesso");
			// A blank line from gerarPersistencia sets erro to -99, and nothing more is logged.
			erro = fnPersistenciaMemoria(pszPersistenciaMemoria);
			if(erro == 1){
				log(16, pszPersistenciaMemoria);
			}
		}
	}
	
	/**
	 * Deleta o arquivo Persistencia.txt
	 */
	public void fnApagaArquivoPersistencia() {
		// Targets Persistencia.txt at the root of external storage, the same file
		// PersistenciaAuxiliar reads; the boolean returned by delete is discarded.
		try {
			File arquivo = new File(Environment.getExternalStorageDirectory(), "Persistencia.txt");
			arquivo.delete();
		} catch (Exception exce) {
			throw new  TelleviaException("Erro ao deletar arquivo: " + exce.getMessage());
		}
	}
	
	/**
	 * Método responsável em validar se os parametros passados estão corretos
	 * 
	 * @param pszParametros
	 * @param pszValores
	 * @param iTamanhoMinimo
	 * @param iTamanhoMaximo
	 * @return
	 */
	public String fnValidarParametro(String pszParametros[], String pszValores[], int iTamanhoMinimo[], int iTamanhoMaximo[]) {
		// Starting at -99 means an empty parameter array never sets erro to 1 and ends in the
		// Parametro invalido ou nulo exception.
		erro = -99;
		int iTamanhoMin = 0;
		int iTamanhoMax = 0;
		String pszMatches = "";
		String pszPersistencia = "";
		ArrayList<String> alValores = new ArrayList<String>();

		try {

			for (int i = 0; i < pszParametros.length; i++) {
				if ((!pszParametros[i].trim().equals("")) || (!pszParametros[i].trim().equals(" ")) || (!pszParametros[i].trim().equals(null))) {

					// Values that are blank after trimming skip the length check and count as
					// valid. The pattern test uses the untrimmed value, so surrounding spaces
					// count toward the length.
					if (!pszValores[i].trim().isEmpty()) {
						iTamanhoMin = iTamanhoMinimo[i];
						iTamanhoMax = iTamanhoMaximo[i];
	
						pszMatches = ".{" + iTamanhoMin + "," + iTamanhoMax + "}";
	
						// The first value outside its limits sets erro to -99 and stops the loop,
						// which leads to the throw below; for example, limits 1 and 3 reject ABCD.
						if (!pszValores[i].matches(pszMatches)) {
							erro = -99;
							break;
						} else {
							erro = 1;
							alValores.add(pszValores[i]);
						}
	
					} else {
						erro = 1;
						alValores.add(pszValores[i]);
					}
				}
	
			}
	
			if (erro != 1) {
				throw new TelleviaException("Parametro invalido ou nulo");
			}

			// Pairs are joined as name, D_CERQUILHA, value and D_PIPE, in parameter order.
			for (int i = 0; i < alValores.size(); i++) {
				pszPersistencia += pszParametros[i] + D_CERQUILHA + alValores.get(i) + D_PIPE;
			}

			return pszPersistencia;
		} catch (Exception e) {
			throw new  TelleviaException("Erro ao validar parametros: " + e.getMessage());
		}
		

	}

	/**
	 * Método responsável em verificar se a linha de persistência possui conteúdo
	 * 
	 * @param pszLinhaPersistencia
	 * @return 1 se a linha possui conteúdo, -99 caso contrário
	 */
	public int fnPersistenciaMemoria(String pszLinhaPersistencia) {
		erro = -1;

		try {
			// A null line fails in trim, and that failure is reported as the TelleviaException
			// below.
			if ((!pszLinhaPersistencia.trim().equals("")) && (!pszLinhaPersistencia.trim().equals(" ")) && (!pszLinhaPersistencia.trim().equals(null))) {
				erro = 1;
			} else {
				erro = -99;
			}

		} catch (Exception exce) {
			throw new  TelleviaException("Linha nao contem conteudo");
		}
		return erro;
	}
	
	public int fnVerificaPersistenciaMemoria() {
		erro = -1;
		
		return erro;
	}

	/**
	 * Método responsável em verificar se está carregado em memória a persistência
	 * 
	 * @return
	 */
	public int fnVerificaCargaPersistencia() {
		// Returns 1 when fnVerificaPersistenciaMemoria reports 1 and -52 otherwise. That method
		// gives -1 in this class, so unless a subclass overrides it the result is -52.
		erro = -1;
		try {
			if (fnVerificaPersistenciaMemoria() != 1) {
				if (fnVerificaPersistenciaMemoria() != 1) {
					erro = -52;
				} else {
					erro = 1;
				}
			} else {
				erro = 1;
			}
		} catch (Exception exce) {
			throw new  TelleviaException("Nao foi possivel carregar a lista de persistencia para memoria");
		}

		return erro;
	}
	
	/**
	 * Sets erro to 1 and returns 1; no other state is changed.
	 */
	public int fnZerarPersistenciaMemoria() {
		erro = -1;
		
		try {
			erro = 1;
		} catch (Exception exce) {
			throw new  TelleviaException("Nao foi possivel descarregar a persistencia da memoria");
		}
		return erro;
	}
	
	
}
