/*
 * Drives a device through an ISatFiscal made by the factory, opened once per process through a
 * static flag, to submit sales, cancel the last sale and query operational status. Each operation
 * reads the activation code, calls the device with a session number from numeroSessao and splits
 * the pipe-delimited reply: field 1 is the result code, 3 the description, 6 the Base64 XML and 8
 * the key. On success the decoded XML goes to enviarDadosEmissao, the key is saved as
 * chaveConsulta and files are written according to CopiaSeguranca. abreComunicacao must succeed
 * first, since CS is set only there.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;
import android.util.Log;

import br.com.csdevices.satcare.ISatFiscal;
import br.com.csdevices.satcare.ISatFiscalFactory;
import br.com.csdevices.satcare.SatCareFactory;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaSatException;
import br.com.tellevia.framework.mobile.gne.Utils;

import org.kobjects.base64.Base64;

class SatCr extends Interface_Sat {
	/**
	 * Static and shared by all SatCr instances, while CS belongs to each instance: once set,
	 * another instance's abreComunicacao skips creation and its CS stays null.
	 * removerInstanciaComunicacao clears it so the next open creates a connection again.
	 */
	private static boolean comunicacaoAberta = false;
	private ISatFiscal CS = null;
	private ISatFiscalFactory factory = SatCareFactory.instance();
    private Context context;
	
	public SatCr(Context ctx){
        this.context = ctx;
    }

	static void removerInstanciaComunicacao() {
		comunicacaoAberta = false;
	}

	@Override
	public boolean abreComunicacao(Context context) {
		boolean boolRetorno = false;
		try {
			if (!comunicacaoAberta) {
				CS = factory.create(new SatCrComunicacao(context));
				boolRetorno = true;
				comunicacaoAberta = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return boolRetorno;
	}

	@Override
	public String enviaDados(String pszXML, int iTipoEnvio) {
		String pszRetornoSAT        = "";
		int iNumeroSessao           = 0;
		int iCodigoSAT              = 0;
		String pszXMLEnvioSAT       = "";
		String pszDescricao         = "";
		String pszCodigoAtivacao    = "";
		String pszCopiaSeguranca    = "";
		byte[] bXMLConvertido;
		String pszXMLUTF, pszNomeArq, pszXML64, pszChave, pszNomeXMLComAD;

		try {
			verificarWs(context);

			// Type 0 sends the XML as given; any other value converts it with ParseNFCe_2_SAT
			// first.
			if (iTipoEnvio == 0) {
				pszXMLEnvioSAT = pszXML;
			} else
				pszXMLEnvioSAT = ParseNFCe_2_SAT.parseNFCe2Sat(pszXML, context);
			
			fnAuditar("XML de envio para o SAT [ " + pszXMLEnvioSAT + " ]");
			
			pszCodigoAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2, context);

			try {
				pszRetornoSAT = CS.EnviarDadosVenda(numeroSessao(context), pszCodigoAtivacao, pszXMLEnvioSAT);
			} catch (Exception e) {
				throw e;
			}

			apagarArquivo("EnvioWS.xml", context);
			// A reply with too few fields or a non-numeric code throws a runtime exception, which
			// the outer catch logs and rethrows.
			iNumeroSessao        = Integer.parseInt(pszRetornoSAT.split("\\|")[0]);
			iCodigoSAT           = Integer.parseInt(pszRetornoSAT.split("\\|")[1]);
			pszDescricao         = pszRetornoSAT.split("\\|")[3];
			
			log(16, "Retorno do SAT [ " + iNumeroSessao+ " | " + iCodigoSAT+ " | " + pszDescricao  + " ] ");
			
			// 6000 is the only success code here; any other code becomes a TelleviaException
			// carrying that code and the description.
			if(iCodigoSAT == 6000) {
				pszXML64 = pszRetornoSAT.split("\\|")[6];
				bXMLConvertido = org.kobjects.base64.Base64.decode(pszXML64);
				// Decoded with the platform default charset, which is UTF-8 on Android.
				pszXMLUTF = new String(bXMLConvertido);
	
				// Receives the XML before the &amp; unescape below.
				enviarDadosEmissao(pszXMLEnvioSAT, pszXMLUTF, context);
	
				// desfaz o escape de "&" no XML retornado
				if (pszXMLUTF.contains("&amp;")) {
					pszXMLUTF = pszXMLUTF.replace("&amp;", "&");
				}
				pszChave = pszRetornoSAT.split("\\|")[8];
				
				RegAlterarValor("CONFIGURACAO\\chaveConsulta", pszChave, 2, context);
	
				pszNomeArq = pszChave + ".xml";
				pszCopiaSeguranca = pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2, context);
	
				// 0 writes both the key file and the AD copy, 1 only the key file, 2 only the AD
				// copy, and other values write nothing; key CFe123 gives CFe123.xml and AD123.xml.
				if (pszCopiaSeguranca.equals("0")) {
					gerarArquivoSAT(pszXMLUTF, pszNomeArq, context);
					log(16, "Arquivo gerado [ " + pszNomeArq + " ]");
					pszNomeXMLComAD = "AD" + pszNomeArq.replace("CFe", "");
					gerarArquivoSAT(pszXMLUTF, pszNomeXMLComAD, context);
					log(16, "Arquivo gerado [ " + pszNomeXMLComAD + " ]");
				} else if (pszCopiaSeguranca.equals("1")) {
					log(16, "Arquivo gerado [ " + pszNomeArq + " ]");
					gerarArquivoSAT(pszXMLUTF, pszNomeArq, context);
				} else if (pszCopiaSeguranca.equals("2")) {
					pszNomeXMLComAD = "AD" + pszNomeArq.replace("CFe", "");
					gerarArquivoSAT(pszXMLUTF, pszNomeXMLComAD, context);
					log(16, "Arquivo gerado [ " + pszNomeXMLComAD + " ]");
				}
			}else
				throw new TelleviaException(iCodigoSAT, "Erro retornado pelo SAT: " + pszDescricao);
		} catch (TelleviaException e) {
			throw e;
		} catch (Exception ex) {
			Log.e("SatCr", "Erro ao tentar ler retorno do SAT: " + ex.getMessage());
			throw ex;
		}

		return pszXMLUTF;
	}

	@Override
	public String cancelaUltimaVenda(String xml) {
		try {
            verificarWs(context);

            log(16, "XML de envio para o SAT [ " + xml + " ] ");

            String pszCodigoAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2, context);

            String pszChaveConsulta = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2, context);

            String retornoSAT = null;
            try {
                // Cancels the stored chaveConsulta rather than a key read from xml; any device
                // exception is wrapped with its message.
                retornoSAT = CS.CancelarUltimaVenda(numeroSessao(context), pszCodigoAtivacao, pszChaveConsulta, xml);
            } catch (Exception e) {
                throw new TelleviaException("Erro encontrado: Falha no cancelamento pelo SAT [Causa: " + e.getMessage() + "]");
            }

            int iNumeroSessao = Integer.parseInt(retornoSAT.split("\\|")[0]);
            int iCodigoSAT = Integer.parseInt(retornoSAT.split("\\|")[1]);
            String pszDescricao = retornoSAT.split("\\|")[3];

            log(16, "Retorno do SAT [ " + iNumeroSessao + " | " + iCodigoSAT + " | " + pszDescricao + " ] ");

            // 7000 is the success code for cancellation; the new key from field 8 replaces
            // chaveConsulta.
            if (iCodigoSAT == 7000) {
                String xml64 = retornoSAT.split("\\|")[6];
                byte[] xmlConvertido = org.kobjects.base64.Base64.decode(xml64);
                String xmlUtf = new String(xmlConvertido);

                enviarDadosEmissao(xml, xmlUtf, context);

                String chave = retornoSAT.split("\\|")[8];
                RegAlterarValor("CONFIGURACAO\\chaveConsulta", chave, 2, context);

                String nomeArqCanc = chave + ".xml";
                String pszCopiaSeguranca = pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2, context);

                if (pszCopiaSeguranca.equals("0")) {
                    gerarArquivoSAT(xmlUtf, nomeArqCanc, context);
                    log(16, "Arquivo gerado [ " + nomeArqCanc + " ]");
                    // Same CopiaSeguranca rules as a sale, but the copy is prefixed ADC, so CFe456
                    // gives ADC456.xml.
                    String pszNomeXMLComAD = "ADC" + nomeArqCanc.replace("CFe", "");
                    gerarArquivoSAT(xmlUtf, pszNomeXMLComAD, context);
                    log(16, "Arquivo gerado [ " + pszNomeXMLComAD + " ]");
                } else if (pszCopiaSeguranca.equals("1")) {
                    gerarArquivoSAT(xmlUtf, nomeArqCanc, context);
                    log(16, "Arquivo gerado [ " + nomeArqCanc + " ]");
                } else if (pszCopiaSeguranca.equals("2")) {
                    String pszNomeXMLComAD = "ADC" + nomeArqCanc.replace("CFe", "");
                    gerarArquivoSAT(xmlUtf, pszNomeXMLComAD, context);
                    log(16, "Arquivo gerado [ " + pszNomeXMLComAD + " ]");
                }
                return xmlUtf;
            } else {
                throw new TelleviaException(iCodigoSAT, "Erro retornado pelo SAT: " + pszDescricao);
            }

        } catch (TelleviaException e) {
            throw e;
        }
	}

    /**
	 * Consulta o status operacional
	 */
	@Override
	public int ConsultarStatusOperacional() {
		log(1, "ConsultarStatusOperacional()");
		int respostaToInt;
		String respostaStatus;
		respostaStatus     = CS.ConsultarStatusOperacional(numeroSessao(context), pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2, context));
		
		log(16, "Retorno do SAT [ " + respostaStatus + " ]");
		
		respostaToInt = Integer.parseInt(respostaStatus.split("\\|")[1]);
		
		// Any result code other than 10000 is thrown as a TelleviaSatException carrying that code.
		if (respostaToInt != 10000) {
			throw new TelleviaSatException(respostaToInt, "Falha na consulta do status operacional");
		}
		
		String pszVersaoDadosEnt = pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2, context);
		
		// Only a blank value or the xx.xx placeholder is replaced, taken from field 19 of the
		// status reply, so a stored version is kept.
		if (pszVersaoDadosEnt.trim().equals("xx.xx") || fnTaVazio(pszVersaoDadosEnt)) {
			pszVersaoDadosEnt = respostaStatus.split("\\|")[19];
			RegAlterarValor("CONFIGURACAO\\VersaoDadosEnt", pszVersaoDadosEnt, 2, context);
		}
		
		log(16, "ConsultarStatusOperacional(" + respostaToInt + ")");
		return respostaToInt;

	}
}
