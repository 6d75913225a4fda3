package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_2100;
import br.com.tellevia.framework.mobile.gne.imp.EPSON;
import br.com.tellevia.framework.mobile.gne.imp.Formatacao;
import br.com.tellevia.framework.mobile.gne.imp.Q4;
import br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlRetorno;

import java.util.HashMap;

/**
 * Builds the printer text for the SAT CF-e extract, for a sale or a cancellation, from the fields
 * Op_XmlRetorno fills into retEmit, retIde, retDest, retTotal and the item and payment lists.
 * format holds the printer-specific formatter.
 */
public class Layout extends Op_XmlRetorno {
	public  Formatacao format = null;
	int impressora;
	// Define a formatacao conforme a impressora configurada e carrega o XML do extrato
	public  void inicializaProcesso(String nomeImpressora, String strPathXML,  int tipoExtrato, Context ctx)
	{
		// The formatter is chosen from the configured printer name, not from nomeImpressora, and
		// unknown names fall back to Tellevia. A tipoExtrato other than 0 or 1 loads no XML, but the
		// extended info is still filled.
		String pszNomeImpressora = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2, ctx);
		if ( (pszNomeImpressora.equals("DARUMADR2100")) ||(pszNomeImpressora.equals("DRM380")) )
		{
			 Tellevia_2100 objTellevia2100 = new Tellevia_2100(ctx);
			 format = objTellevia2100;
			 this.impressora = 7;
		}
		// Observa se a impressora configurada e a EPSON para definir o
		// formato do texto
		else if (pszNomeImpressora.equals("EPSON")) {
			EPSON objEPSON = new EPSON(ctx);
			format = objEPSON;
			this.impressora = 8;
		}
		// Observa se a impressora configurada e a Q4 para definir o
		// formato do texto
		else if (pszNomeImpressora.equals("Q4")) {
			Q4 objQ4 = new Q4(ctx);
			 format = objQ4;
			this.impressora = 11;
		} else {
			br.com.tellevia.framework.mobile.gne.imp.Tellevia objTellevia = new br.com.tellevia.framework.mobile.gne.imp.Tellevia(ctx);
			 format = objTellevia;
			this.impressora = 0;
		}
		// Carrega o XML de venda ou de cancelamento
		if (tipoExtrato == 0)
			lerXMLVendaTellevia(strPathXML, ctx);
		else if (tipoExtrato == 1)
			lerXMLCancelamentoTellevia(strPathXML, ctx);
		// Preenche as informacoes estendidas
		fnPreencherInfoEstendida(ctx);

	}

	/**
	 * format must already be set by inicializaProcesso. All the ret maps must hold the sale data,
	 * and nserieSAT, dEmi, hEmi and chave are required.
	 */
	void xmlVenda(StringBuffer strBufferImpressao, Context ctx) {
		/* Imprime o Logotipo da empresa em Bitmap ou padrão proprietario */
		format.logotipo(strBufferImpressao, true);
		/* Imprime o Logotipo da empresa em Bitmap ou padrão proprietario */
		format.logotipo(strBufferImpressao, false);
		/* Reinicia as caracteristicas de fonte para a inicial */
		format.reiniciarParam(strBufferImpressao);
		format.negrito(strBufferImpressao, "", false);
		format.condensado(strBufferImpressao, true, true);
		format.centralizar(strBufferImpressao, true);
		// Imprime o nome fantasia da empresa

		if (retEmit.get("xFant") != null && !retEmit.get("xFant").equals(""))
			strBufferImpressao.append(retEmit.get("xFant") + "\n");

		// Razao social
		strBufferImpressao.append(retEmit.get("xNome") + "\n");
		// Endereco
		strBufferImpressao.append(retEmit.get("xLgr") + " " + retEmit.get("nro") + " " + retEmit.get("xBairro") + " "
				+ retEmit.get("xMun") + " " + retEmit.get("CEP") + "\n");
		// CNPJ, IE e IM
		format.centralizar(strBufferImpressao, false);
		format.condensado(strBufferImpressao, false, false);
		strBufferImpressao.append("CNPJ:" + retEmit.get("CNPJ") + " IE:" + retEmit.get("IE"));
		strBufferImpressao.append((retEmit.get("IM") != null ? " IM:" + retEmit.get("IM") + "\n" : "\n"));

		// Linha divisoria
		format.linhaDivisoria(strBufferImpressao);
		strBufferImpressao.append("\n");

		// In environment "2" the extract shows the fixed number 000000 and a TESTE banner instead
		// of nCFe. tpAmb must be present, or equals is called on null.
		if (retIde.get("tpAmb").equals("2")) {
			format.centralizar(strBufferImpressao, true);
			format.negrito(strBufferImpressao, "Extrato No. 000000\n", true);
			format.centralizar(strBufferImpressao, false);
			format.centralizar(strBufferImpressao, true);
			format.negrito(strBufferImpressao, "CUPOM FISCAL ELETRÔNICO-SAT\n\n", true);
			format.centralizar(strBufferImpressao, false);
			format.centralizar(strBufferImpressao, true);
			format.negrito(strBufferImpressao, "= TESTE =\n\n", true);
			format.negrito(strBufferImpressao, "", false);
			strBufferImpressao.append(
					">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
			format.centralizar(strBufferImpressao, false);
		} else {
			format.centralizar(strBufferImpressao, true);
			format.negrito(strBufferImpressao, String.format("Extrato No. %s\nCUPOM FISCAL ELETRÔNICO-SAT\n",
					retIde.get("nCFe")), true);
			format.negrito(strBufferImpressao, "", false);
			format.centralizar(strBufferImpressao, false);
		}
		// Linha divisoria
		format.linhaDivisoria(strBufferImpressao);
		// CPF/CNPJ na nota?
		if (retDest.get("CPF") != null && !retDest.get("CPF").equals("")) {
			strBufferImpressao.append(String.format("CPF/CNPJ do Consumidor: %s", retDest.get("CPF")));
			strBufferImpressao.append("\n");
			format.linhaDivisoria(strBufferImpressao);
		} else if (retDest.get("CNPJ") != null && !retDest.get("CNPJ").equals("")) {
			strBufferImpressao.append(String.format("CPF/CNPJ do Consumidor: %s", retDest.get("CNPJ")));
			strBufferImpressao.append("\n");
			format.linhaDivisoria(strBufferImpressao);
		}
		// Colocando linha de produtos, preco,etc e suas etiquetas
		format.escreverPadrao("# " + Utils.D_ASTERISCO + "|COD " + Utils.D_ASTERISCO + "|DESC " + Utils.D_ASTERISCO + "|QTD "
				+ Utils.D_ASTERISCO + "|UN " + Utils.D_ASTERISCO + "|VL UNIT R$ " + Utils.D_ASTERISCO + "|VL ITEM R$\n",
				strBufferImpressao);
		// Linha divisoria
		format.linhaDivisoria(strBufferImpressao);
		// listaVenda - todos os itens da compra, vem do Xml
		int iNumItem = 1;
		double somaDescAcs = 0.0;
		// Item numbers come from the position in listaDetArray, zero-padded to three digits (7
		// becomes "007"). Past 999 they grow to four digits.
		for (int i = 0; i < listaDetArray.size(); i++) {
			HashMap<String, String> listaVenda = listaDetArray.get(i);
			// Recupera o Item e printa a descrição dele na nota
			String textoFinalBuffer = String.format("%03d", iNumItem) + Utils.D_ASTERISCO + listaVenda.get("cProd")
					+ Utils.D_ASTERISCO + listaVenda.get("xProd") + Utils.D_ASTERISCO + listaVenda.get("qCom")
					+ Utils.D_ASTERISCO + listaVenda.get("uCom") + Utils.D_ASTERISCO + "X" + Utils.D_ASTERISCO
					+ listaVenda.get("vUnCom") + Utils.D_ASTERISCO + listaVenda.get("vProd");

			format.escreverVenda(textoFinalBuffer, strBufferImpressao);
			// Se tiver desconto sobre o item , imprimir
			if (listaVenda.get("vDesc") != null && !listaVenda.get("vDesc").equals("")) {
				String vDesc_str = listaVenda.get("vDesc");
				// Discounts are subtracted and surcharges added, so somaDescAcs is a net signed
				// value. Double.valueOf throws NumberFormatException if vDesc is not numeric.
				somaDescAcs -= Double.valueOf(vDesc_str);
				// String.format uses the default locale, which may write a decimal comma. The
				// replace turns "1,50" back into "1.50" to match the XML values printed elsewhere.
				format.escreverPadrao(
						"Desconto sobre item" + Utils.D_ASTERISCO + String.format("%.2f", Double.valueOf(vDesc_str)).replace(",", "."),
						strBufferImpressao);
			}
			// Se tiver acrescimo sobre o item , imprimir
			if (listaVenda.get("vOutro") != null && !listaVenda.get("vOutro").equals("")) {
				String vAcr_str = listaVenda.get("vOutro");
				somaDescAcs += Double.valueOf(vAcr_str);
				format.escreverPadrao(
						"Acréscimo sobre item" + Utils.D_ASTERISCO + String.format("%.2f", Double.valueOf(vAcr_str)).replace(",", "."),
						strBufferImpressao);
			}
			// Se tiver rateio de desconto sobre o subtotal , imprimir
			if (listaVenda.get("vRatDesc") != null && !listaVenda.get("vRatDesc").equals("")) {
				// Subtotal apportionments are printed as they come in the XML. They are not added
				// to somaDescAcs.
				format.escreverPadrao("Rateio de desconto sobre subtotal" + Utils.D_ASTERISCO + listaVenda.get("vRatDesc"),
						strBufferImpressao);
			}
			// Se tiver rateio de acrescimo sobre o subtotal , imprimir
			if (listaVenda.get("vRatAcr") != null && !listaVenda.get("vRatAcr").equals("")) {
				format.escreverPadrao("Rateio de acréscimo sobre subtotal" + Utils.D_ASTERISCO + listaVenda.get("vRatAcr"),
						strBufferImpressao);
			}

			// Incrementa o numero de itens
			iNumItem++;

			// Limpa a variavel
			listaVenda = new HashMap<String, String>();

		}

		// Linha divisoria
		format.linhaDivisoria(strBufferImpressao);
		format.condensado(strBufferImpressao, false, true);
		// Apresenta um Total basico
		format.escreverPadrao("\nTotal bruto de itens" + Utils.D_ASTERISCO + retTotal.get("vProd"), strBufferImpressao);
		// Se tiver desconto ou acrescimo sobre os itens , imprimir
		if (somaDescAcs != 0) {
			format.escreverPadrao(
					"\nTotal de desc/acresc sobre itens" + Utils.D_ASTERISCO + String.format("%.2f", somaDescAcs).replace(",", "."),
					strBufferImpressao);
		}
		// Se tiver desconto sobre o subtotal , imprimir
		if (retTotal.get("vDescSubtot") != null && !retTotal.get("vDescSubtot").equals("")) {
			format.escreverPadrao("\nDesconto sobre subtotal" + Utils.D_ASTERISCO + retTotal.get("vDescSubtot"), strBufferImpressao);
		}
		// Se tiver acrescimo sobre o subtotal , imprimir
		if (retTotal.get("vAcresSubtot") != null && !retTotal.get("vAcresSubtot").equals("")) {
			format.escreverPadrao("\nAcréscimo sobre subtotal" + Utils.D_ASTERISCO + retTotal.get("vAcresSubtot"), strBufferImpressao);
		}
		// Imprimir o Total
		format.negrito(strBufferImpressao, "\nTOTAL R$" + Utils.D_ASTERISCO + retTotal.get("vCFe"), true);
		// Each bold block is closed by negrito with empty text and false, so the lines after it
		// print in normal weight.
		format.negrito(strBufferImpressao, "", false);
		// Preenche os itens do pagamento ate acabar
		for (int i = 0; i < listaPagArray.size(); i++) {
			HashMap<String, String> listaPag = listaPagArray.get(i);
			// cMP must be an integer string or Integer.valueOf throws. "01" becomes 1 before it is
			// passed to Utils.indicesPagamento.
			int codPag = Integer.valueOf(listaPag.get("cMP"));

			format.escreverPadrao("\n" + Utils.indicesPagamento(codPag) + Utils.D_ASTERISCO + listaPag.get("vMP"), strBufferImpressao);
		}
		// Change is skipped when it is null, empty or exactly "0.00". Any other spelling of zero,
		// such as "0", is still printed.
		if (vTroco != null && !vTroco.equals("") && !vTroco.equals("0.00")) {
			format.escreverPadrao("\nTroco R$" + Utils.D_ASTERISCO + vTroco, strBufferImpressao);
		}
		format.condensado(strBufferImpressao, true, true);
		// The consumer name goes here only when there is no delivery address. Otherwise it goes
		// inside the delivery block below, so it is never printed twice.
		if ((retEntrega.get("xLgr") == null || retEntrega.get("xLgr").equals(""))
				&& retDest.get("xNome") != null && !retDest.get("xNome").equals("")) {
			strBufferImpressao.append("\nDestinatário: " + retDest.get("xNome"));
		}
		strBufferImpressao.append("\n");
		// Linha divisoria
		format.linhaDivisoria(strBufferImpressao);
		if (retEntrega.get("xLgr") != null && !retEntrega.get("xLgr").equals("")) {
			strBufferImpressao.append(
					"DADOS PARA ENTREGA\nEndereço: " + retEntrega.get("xLgr") + " " + retEntrega.get("nro") + " "
							+ retEntrega.get("xBairro") + " " + retEntrega.get("xMun") + " "
							+ retEntrega.get("UF") + "\n");

			// Only null is checked here, so an empty xNome still prints an empty "Destinatário:"
			// line.
			if (retDest.get("xNome") != null)
				strBufferImpressao.append("Destinatário: " + retDest.get("xNome") + "\n");
			// Linha divisoria
			format.linhaDivisoria(strBufferImpressao);
		}

		if (retMsg.get("infCpl") != null) {
			strBufferImpressao.append("\nOBSERVAÇÕES DO CONTRIBUINTE:\n");
			strBufferImpressao.append(retMsg.get("infCpl"));
		}

		if  (retTotal.get("vCFeLei12741") != null) {
			strBufferImpressao.append( "\nValor aproximado dos tributos deste cupom R$" + retTotal.get("vCFeLei12741") + "(conforme Lei Fed. 12.741/2012)\n");
		}
		format.centralizar(strBufferImpressao, true);
		// Linha divisoria
		format.linhaDivisoria(strBufferImpressao);
		// dEmi no formato AAAAMMDD e hEmi no formato HHMMSS
		// Numero de serie do SAT
		String numSAT = retIde.get("nserieSAT");
		// Formatar o numero do sat
		String numSATFinal = numSAT.substring(0, 3) + "." + numSAT.substring(3, 6) + "." + numSAT.substring(6, 9);
		format.negrito(strBufferImpressao, "\nSAT No. " + numSATFinal + "\n", true);
		format.negrito(strBufferImpressao, "", false);
		// Data da emissão
		String data = retIde.get("dEmi");
		// dEmi is AAAAMMDD, so characters 6-8 are the day, 4-6 the month and 0-4 the year, giving
		// DD/MM/AAAA.
		String dataFinal = data.substring(6, 8) + "/" + data.substring(4, 6) + "/" + data.substring(0, 4);
		// Hora da emissão
		String hora = retIde.get("hEmi");
		// hEmi is HHMMSS, so "143005" prints as "14:30:05". Shorter values throw.
		String horaFinal = hora.substring(0, 2) + ":" + hora.substring(2, 4) + ":" + hora.substring(4, 6);
		// Data da hora da emissão
		strBufferImpressao.append(dataFinal + " - " + horaFinal + "\n\n" );

		// Chave de acesso
		String chaveAcesso = retIde.get("chave");
		// The access key must have at least 44 characters or substring throws. It prints as 11
		// groups of four joined by spaces, and any characters past the 44th are dropped.
		String chaveFinal = chaveAcesso.substring(0, 4) + " " + chaveAcesso.substring(4, 8) + " "
				+ chaveAcesso.substring(8, 12) + " " + chaveAcesso.substring(12, 16) + " "
				+ chaveAcesso.substring(16, 20) + " " + chaveAcesso.substring(20, 24) + " "
				+ chaveAcesso.substring(24, 28) + " " + chaveAcesso.substring(28, 32) + " "
				+ chaveAcesso.substring(32, 36) + " " + chaveAcesso.substring(36, 40) + " "
				+ chaveAcesso.substring(40, 44);
		// Chave de acesso
		format.negrito(strBufferImpressao, chaveFinal, true);
		format.negrito(strBufferImpressao, "", false);
		strBufferImpressao.append("\n");
	    // Obter o nome da impressora
	    String pszNomeImpressora = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2, ctx);
	    // The printer name is read again here, and the casts below rely on it. They hold only
	    // while this setting still matches the one inicializaProcesso used to choose format.
	    if ( (pszNomeImpressora.equals("DARUMADR2100")) ||(pszNomeImpressora.equals("DRM380")) )
	    {
	    	// Imprime o codigo de barras da chave na impressora DR2100/DR380
	    	String pszChave22 = chaveAcesso.substring(0, 22);
	        // pszChave44 holds the second half of the key (characters 22 to 43), not all 44.
	        // DR2100/DRM380 print the key as two 22-character barcodes, while the other printers
	        // get one barcode of the whole key.
	        String pszChave44 = chaveAcesso.substring(22, 44);
	        ((Tellevia_2100) format).gerarCodBarras(pszChave22, strBufferImpressao);
	        strBufferImpressao.append("\n");
	        ((Tellevia_2100) format).gerarCodBarras(pszChave44, strBufferImpressao);
	    }
	    else if ( pszNomeImpressora.equals("EPSON") )
	    {
	    	// Imprime o codigo de barras da chave na EPSON
	      ((EPSON) format).gerarCodBarras(chaveAcesso, strBufferImpressao);
	    }
	    else if ( pszNomeImpressora.equals("Q4") )
	    {
	    	// Imprime o codigo de barras da chave na Q4
	 	    ((Q4) format).gerarCodBarras(chaveAcesso, strBufferImpressao);
	    }
	    else
	    {
	    	// gera o codigo de barra para o modelo ANDROID
	    	String codBarra = ImprimeCodBarras("CODE128", chaveAcesso, "", "H|0|0|N");
	    	format.escreverPadrao(codBarra,strBufferImpressao);
	    }
		strBufferImpressao.append("\n");

		// Gerando o qrCode do SAT
		String qrCode = "CFe" + chaveAcesso + "|" + data + hora + "|" + retTotal.get("vCFe") + "|";
		String pszCNPJCPF = null;
		if ( (retDest.get("CPF") != null) && (!retDest.get("CPF").equals("")) )
			pszCNPJCPF = retDest.get("CPF");
	    else if ( (retDest.get("CNPJ") != null) && (!retDest.get("CNPJ").equals("")) )
	    	pszCNPJCPF = retDest.get("CNPJ");

	    if ( pszCNPJCPF != null )
	    {
	    	// QR code payload: "CFe" + key | date and time run together | vCFe | consumer document
	    	// | assinaturaQRCODE.
	    	qrCode = qrCode + pszCNPJCPF + "|" + (retIde.get("assinaturaQRCODE")); 
	    }
	    else
	    {
	    	// With no consumer document the field is left empty ("||"), so the signature stays in
	    	// the same position in the payload.
	    	qrCode = qrCode + "|" + (retIde.get("assinaturaQRCODE"));
	    }
	    
	    if ( (pszNomeImpressora.equals("DARUMADR2100")) || (pszNomeImpressora.equals("DRM380")) ||
	         (pszNomeImpressora.equals("EPSON")) || (pszNomeImpressora.equals("Q4")) )
	    {
	    	String pszQrcodeBMP;
	    	// The second argument passed to pesquisarValor depends on TelleviaMobile.isSatNativo().
	    	if (TelleviaMobile.isSatNativo()) {
	    		pszQrcodeBMP = pesquisarValor("CONFIGURACAO\\QrcodeBMP", 2, ctx);
			} else {
				pszQrcodeBMP = pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1, ctx);
			}
	    	
	    	if (pszQrcodeBMP.equals("1")) {
	    		RegAlterarValor("PROD\\urlQRCode", qrCode, 2, ctx);
				strBufferImpressao.append("\n");
				strBufferImpressao.append("QRCODEBMP");
				strBufferImpressao.append("\n");
	    		format.centralizar(strBufferImpressao, false);
	    	} else {
	    		//Imprime o QrCode na impressora DR2100, EPSON ou Q4
	            format.gerarQrCode(qrCode, strBufferImpressao);
	            format.centralizar(strBufferImpressao, false);
	            format.condensado(strBufferImpressao,false, true);
	    	}
	    }
	    else
	    {
	      // gera o qr code para as impressoras SAT ANDROID
	      String qrCodeFinal = Utils.montaQrCode(qrCode, "M", "2");
	      format.escreverPadrao(qrCodeFinal, strBufferImpressao);
	      format.centralizar(strBufferImpressao, false);
	      format.condensado(strBufferImpressao,false, true);
	      
	    }
	    strBufferImpressao.append("\n");
	    strBufferImpressao.append("\n");
	    strBufferImpressao.append("\n");
	    strBufferImpressao.append("\n");

	}

	/**
	 * Same layout as the sale extract but with no items or payments. Only the total, SAT number,
	 * date and time, key, barcode and QR code are printed under the CANCELAMENTO header.
	 */
	public  void xmlCancelamento(StringBuffer strBufferImpressao, Context ctx) {
	    // Imprime o Logotipo da empresa em Bitmap ou padrão proprietario
	
	    format.logotipo(strBufferImpressao, true);

	    // Imprime o Logotipo da empresa em Bitmap ou padrão proprietario
	    format.logotipo(strBufferImpressao,false);
		// Reinicia as caracteristicas de fonte para a inicial
        format.reiniciarParam(strBufferImpressao);
		format.condensado(strBufferImpressao, true, true);
		format.negrito(strBufferImpressao,"",false);
		format.centralizar(strBufferImpressao, true);
		// Imprime o nome fantasia da empresa

		if (retEmit.get("xFant") != null && !retEmit.get("xFant").equals(""))
			strBufferImpressao.append(retEmit.get("xFant") + "\n");

		// Razao social
		strBufferImpressao.append(retEmit.get("xNome") + "\n");
		

		// Endereco
		strBufferImpressao.append(retEmit.get("xLgr") + " " + retEmit.get("nro") + " " + retEmit.get("xBairro") + " "
				+ retEmit.get("xMun") + " " + retEmit.get("CEP") + "\n");
		// CNPJ, IE e IM
		format.centralizar(strBufferImpressao, false);
		
		strBufferImpressao.append("CNPJ:" + retEmit.get("CNPJ") + " IE:" + retEmit.get("IE")
				+ (retEmit.get("IM") != null ? " IM:" + retEmit.get("IM") + "\n" : "\n"));
		// Linha divisoria
		format.linhaDivisoria(strBufferImpressao);
		strBufferImpressao.append("\n");
		
		format.centralizar(strBufferImpressao, true);
		format.negrito(strBufferImpressao, String.format (
				"Extrato No. %s\nCUPOM FISCAL ELETRÔNICO-SAT\nCANCELAMENTO\n", retIde.get("nCFe")), true);
		format.negrito(strBufferImpressao,"",false);

		// Linha divisoria
		format.linhaDivisoria(strBufferImpressao);
		strBufferImpressao.append("\n");
		// Linha
		format.negrito(strBufferImpressao, "DADOS DO CUPOM FISCAL ELETRÔNICO CANCELADO\n\n", true);
		format.negrito(strBufferImpressao,"",false);
		// CPF/CNPJ na nota?
		if (retDest.get("CPF") != null && !retDest.get("CPF").equals(""))
			strBufferImpressao.append ("CPF/CNPJ do Consumidor: "+ retDest.get("CPF") + "\n");
		else if (retDest.get("CNPJ") != null && !retDest.get("CNPJ").equals("")) {
			strBufferImpressao.append("CPF/CNPJ do Consumidor: " + retDest.get("CNPJ"));
			strBufferImpressao.append("\n");
			// Linha divisoria
			format.linhaDivisoria(strBufferImpressao);
		}

		// Imprimir o Total
		format.negrito(strBufferImpressao, "TOTAL R$ " + retTotal.get("vCFe"), true);
		format.negrito(strBufferImpressao, "", false);

		// dEmi no formato AAAAMMDD e hEmi no formato HHMMSS
		// Numero de serie do SAT
		String numSAT = retIde.get("nserieSAT");
		// Formatar o numero do sat
		String numSATFinal = numSAT.substring(0, 3) + "." + numSAT.substring(3, 6) + "." + numSAT.substring(6, 9);
		format.centralizar(strBufferImpressao, true);
		strBufferImpressao.append("\nSAT No. " + numSATFinal + "\n");

		// Data da emissão
		String data = retIde.get("dEmi");
		String dataFinal = data.substring(6, 8) + "/" + data.substring(4, 6) + "/" + data.substring(0, 4);
		// Hora da emissão
		String hora = retIde.get("hEmi");
		String horaFinal = hora.substring(0, 2) + ":" + hora.substring(2, 4) + ":" + hora.substring(4, 6);
		// Data da hora da emissão
		strBufferImpressao.append(dataFinal + " - " + horaFinal + "\n\n" );

		// Chave de acesso
		String chaveAcesso = retIde.get("chave");
		// Same 44-character key rule as the sale extract.
		String chaveFinal = chaveAcesso.substring(0, 4) + " " + chaveAcesso.substring(4, 8) + " "
				+ chaveAcesso.substring(8, 12) + " " + chaveAcesso.substring(12, 16) + " "
				+ chaveAcesso.substring(16, 20) + " " + chaveAcesso.substring(20, 24) + " "
				+ chaveAcesso.substring(24, 28) + " " + chaveAcesso.substring(28, 32) + " "
				+ chaveAcesso.substring(32, 36) + " " + chaveAcesso.substring(36, 40) + " "
				+ chaveAcesso.substring(40, 44);
		// Chave de acesso
		format.condensado(strBufferImpressao, true, true);
		format.negrito(strBufferImpressao, chaveFinal, true);
		format.negrito(strBufferImpressao, "", false);
		strBufferImpressao.append("\n");
	    // Obter o nome da impressora
	    String pszNomeImpressora = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2, ctx);
	    if ( (pszNomeImpressora.equals("DARUMADR2100")) ||(pszNomeImpressora.equals("DRM380")) )
	    {
	    	// Imprime o codigo de barras da chave na impressora DR2100/DR380
	    	String pszChave22 = chaveAcesso.substring(0, 22);
	        String pszChave44 = chaveAcesso.substring(22, 44);
	        ((Tellevia_2100) format).gerarCodBarras(pszChave22, strBufferImpressao);
	        strBufferImpressao.append("\n");
	        ((Tellevia_2100) format).gerarCodBarras(pszChave44, strBufferImpressao);
	    }
	    else if ( pszNomeImpressora.equals("EPSON") )
	    {
	    	// Imprime o codigo de barras da chave na EPSON
	      ((EPSON) format).gerarCodBarras(chaveAcesso, strBufferImpressao);
	    }
	    else if ( pszNomeImpressora.equals("Q4") )
	    {
	    	// Imprime o codigo de barras da chave na Q4
	 	    ((Q4) format).gerarCodBarras(chaveAcesso, strBufferImpressao);
	    }
	    else
	    {
	    	// gera o codigo de barra para o modelo ANDROID
	    	String codBarra = ImprimeCodBarras("CODE128", chaveAcesso, "", "H|0|0|N");
	    	format.escreverPadrao(codBarra,strBufferImpressao);
	    }
		strBufferImpressao.append("\n");
		// Gerando o qrCode do SAT
		String qrCode = "CFe" + chaveAcesso + "|" + data + hora + "|" + retTotal.get("vCFe") + "|";
		String pszCNPJCPF = null;
		if ( (retDest.get("CPF") != null) && (!retDest.get("CPF").equals("")) )
			pszCNPJCPF = retDest.get("CPF");
	    else if ( (retDest.get("CNPJ") != null) && (!retDest.get("CNPJ").equals("")) )
	    	pszCNPJCPF = retDest.get("CNPJ");

	    if ( pszCNPJCPF != null )
	    {
	    	qrCode = qrCode + pszCNPJCPF + "|" + (retIde.get("assinaturaQRCODE"));
	    }
	    else
	    {
	    	qrCode = qrCode + "|" + (retIde.get("assinaturaQRCODE"));
	    }
	    
	    if ( (pszNomeImpressora.equals("DARUMADR2100")) || (pszNomeImpressora.equals("DRM380")) ||
	             (pszNomeImpressora.equals("EPSON")) || (pszNomeImpressora.equals("Q4")) )
	    {
	    	// As in the sale extract, the source depends on TelleviaMobile.isSatNativo().
	    	String pszQrcodeBMP = pesquisarValor("CONFIGURACAO\\QrcodeBMP", TelleviaMobile.isSatNativo() ? 2 : 1, ctx);
	    	if (pszQrcodeBMP.equals("1")) {
	    		RegAlterarValor("PROD\\urlQRCode", qrCode, 2, ctx);
				strBufferImpressao.append("\n");
				strBufferImpressao.append("QRCODEBMP");
				strBufferImpressao.append("\n");
	    		format.centralizar(strBufferImpressao, false);
	    	} else {
	    		//Imprime o QrCode na impressora DR2100, EPSON ou Q4
	            format.gerarQrCode(qrCode, strBufferImpressao);
	            format.centralizar(strBufferImpressao, false);
	            format.condensado(strBufferImpressao,false, true);
	    	}
	    }
	    else
	    {
	      // gera o qr code para as impressoras SAT ANDROID
	      String qrCodeFinal = Utils.montaQrCode(qrCode, "M", "2");
	      format.escreverPadrao(qrCodeFinal, strBufferImpressao);
	      format.centralizar(strBufferImpressao, false);
	      format.condensado(strBufferImpressao,false, true);
	      
	    }
	    strBufferImpressao.append("\n");
	    strBufferImpressao.append("\n");
	    strBufferImpressao.append("\n");
	    strBufferImpressao.append("\n");
	}

}
