/*
 * Holds the five text values of the EMIT section and lets them be read or replaced by tag name
 * through the Tags overrides pesquisarTag and inserirTag. Op_XmlAuxiliar keeps one shared
 * instance, fills it from SAT_Framework.xml through the plain setters and reads it back through
 * the getters when the file is rewritten. inserirTag is the only path that checks lengths.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class EMIT extends Tags {
	/**
	 * Every field starts as an empty string, so pesquisarTag returns an empty array for a tag that
	 * was never set.
	 */
	String pszCNPJ = "";
	String pszIE = "";
	String pszIM = "";
	String pszcRegTribISSQN = "";
	String pszIndRatISSQN = "";
	
	public String getCNPJ() {
		return pszCNPJ;
	}

	public void setCNPJ(String cNPJ) {
		pszCNPJ = cNPJ;
	}

	public String getIE() {
		return pszIE;
	}

	public void setIE(String iE) {
		pszIE = iE;
	}

	public String getIM() {
		return pszIM;
	}

	public void setIM(String iM) {
		pszIM = iM;
	}

	public String getcRegTribISSQN() {
		return pszcRegTribISSQN;
	}

	public void setcRegTribISSQN(String cRegTribISSQN) {
		this.pszcRegTribISSQN = cRegTribISSQN;
	}

	public String getIndRatISSQN() {
		return pszIndRatISSQN;
	}

	public void setIndRatISSQN(String indRatISSQN) {
		this.pszIndRatISSQN = indRatISSQN;
	}
	
	@Override
	public char[] pesquisarTag(String key) throws TelleviaException {
		String value;
		// Keys match exactly and case-sensitively, e.g. indRatISSQN with a lower-case i, and an
		// unknown key throws code -99.
		if (key.equals("CNPJ"))		value = getCNPJ();
		else if(key.equals("IE"))		value = getIE();
		else if(key.equals("IM"))		value = getIM();
		else if(key.equals("cRegTribISSQN"))	value = getcRegTribISSQN();
		else if(key.equals("indRatISSQN"))		value = getIndRatISSQN(); 
		else 
			throw new TelleviaException(-99, "Tag nao encontrada em <EMIT>");

		return value.toCharArray();
	}
	
	@Override
	public void inserirTag(String key, String value) throws TelleviaException {
		// value must not be null, since its length is taken before the key is matched. Limits are
		// inclusive: a 14-character IE is stored, a 15-character one throws, and cRegTribISSQN
		// accepts only an empty or one-character value.
		int tamanho = value.length();
		if (key.equals("CNPJ")) {
			if (tamanho  > 19) {
				throw new TelleviaException(-99, "Tag CNPJ com valor invalido");
			}
			setCNPJ(value);
		}
		else if (key.equals("IE")) {
			if (tamanho  > 14) {
				throw new TelleviaException(-99, "Tag IE com valor invalido");
			}
			setIE(value);
		}
		else if (key.equals("IM")) {
			if (tamanho  > 14) {
				throw new TelleviaException(-99, "Tag IM com valor invalido");
			}
			setIM(value);
		}
		else if(key.equals("cRegTribISSQN")) {
			if (tamanho  > 1) {
				throw new TelleviaException(-99, "Tag cRegTribISSQN com valor invalido");
			}
			setcRegTribISSQN(value);
		}
		else if(key.equals("indRatISSQN")) {
			if (tamanho  > 1) {
				throw new TelleviaException(-99, "Tag indRatISSQN com valor invalido");
			}
			setIndRatISSQN(value);
		}
		else 
			throw new TelleviaException(-99, "Tag nao encontrada em <EMIT>");
	}

}
