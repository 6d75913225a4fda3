/*
 * Builds a query XML element named Consulta, fills the text of its child elements from the
 * caller's values, and writes it through Utils.gravarArquivoXml under the name XML_Consulta.xml.
 * The string that call returns is passed back to the caller. preencherXmlConsultaNFCe sets the
 * texts and then calls gerarXmlConsulta, which attaches the children with vinculaXML_RetornaInfo
 * before writing. The elements are per-instance fields, so their texts and parent links carry over
 * between calls on the same object.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import org.jdom2.Element;

public class Op_XmlConsulta {
	
	/**
	 * Each element is created once per instance. JDOM2 refuses to add content that already has a
	 * parent, so a child attached by one vincula method cannot be attached again.
	 */
	Element Consulta 			= new Element("Consulta");
	Element ModeloDocumento 	= new Element("ModeloDocumento");
	Element Versao  			= new Element("Versao");
	Element tpAmb				= new Element("tpAmb");
	Element CnpjEmissor			= new Element("CnpjEmissor");
	Element NumeroInicial		= new Element("NumeroInicial");
	Element NumeroFinal			= new Element("NumeroFinal");
	Element Serie				= new Element("Serie");
	Element ChaveAcesso			= new Element("ChaveAcesso");
	Element DataEmissaoInicial	= new Element("DataEmissaoInicial");
	Element DataEmissaoFinal	= new Element("DataEmissaoFinal");
	
	protected void vinculaXML_RetornaInfo(){
		Consulta.addContent(ModeloDocumento);
		Consulta.addContent(Versao);
		Consulta.addContent(tpAmb);
		Consulta.addContent(CnpjEmissor);
		Consulta.addContent(NumeroInicial);
		Consulta.addContent(NumeroFinal);
		Consulta.addContent(Serie);
		Consulta.addContent(ChaveAcesso);
		Consulta.addContent(DataEmissaoInicial);
		Consulta.addContent(DataEmissaoFinal);
	}
	
	/**
	 * With pesquisaPorChave true, the number range is left out and ChaveAcesso is added; with it
	 * false, the reverse happens. The two dates are never attached here.
	 */
	protected void vinculaXML_ReImprimir(boolean pesquisaPorChave){
		Consulta.addContent(ModeloDocumento);
		Consulta.addContent(Versao);
		Consulta.addContent(tpAmb);
		Consulta.addContent(CnpjEmissor);
		if(!pesquisaPorChave){
			Consulta.addContent(NumeroInicial);
			Consulta.addContent(NumeroFinal);	
		}
		Consulta.addContent(Serie);
		
		if(pesquisaPorChave){
			Consulta.addContent(ChaveAcesso);
		}
	}
	
	public String preencherXmlConsultaNFCe(String modelo, String nIni, String nFim, String serie, String chave, String dataIn, String dataFim, String cnpj, String tipoAmb, Context ctx){
		// A stored VersaoNT of 15002 becomes 3.10 and 400 becomes 4.00; any other value is written
		// as read.
		String strVersaoNT = Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1,ctx);
		if(strVersaoNT.equals("15002")){
			strVersaoNT ="3.10";
		}else{
			if(strVersaoNT.equals("400")){
				strVersaoNT ="4.00";
			}
		}

		ModeloDocumento.setText(modelo);
		Versao.setText(strVersaoNT);
		tpAmb.setText(tipoAmb);
		CnpjEmissor.setText(cnpj);
		NumeroInicial.setText(nIni);
		NumeroFinal.setText(nFim);
		Serie.setText(serie);
		ChaveAcesso.setText(chave);
		DataEmissaoInicial.setText(dataIn);
		DataEmissaoFinal.setText(dataFim);
		return gerarXmlConsulta(ctx);
	}
	
	public String gerarXmlConsulta(Context ctx){
		String xmlRetiradoItens = "";
		try{
			// On a second call the children are already attached to Consulta, so addContent throws
			// and the fallback writes a detached clone instead. The fallback also runs when the
			// first write itself fails.
			try{
			  vinculaXML_RetornaInfo();
			  xmlRetiradoItens = Utils.gravarArquivoXml(Consulta, "XML_Consulta.xml",ctx);
			}catch( Exception exce ){
				// Em caso de falha, grava uma copia desvinculada do elemento
				Element ConsultaCloned = this.Consulta.clone();
				ConsultaCloned.detach();
				xmlRetiradoItens = Utils.gravarArquivoXml(ConsultaCloned, "XML_Consulta.xml",ctx);
			}
		}catch( Exception excep ){
			// A failure of the fallback write ends up here, wrapped with the cause's message.
			throw new  TelleviaException("Erro ao criar xml de consulta: "+excep.getMessage());
		}
		
		return xmlRetiradoItens;
	}
	
	
	
}
