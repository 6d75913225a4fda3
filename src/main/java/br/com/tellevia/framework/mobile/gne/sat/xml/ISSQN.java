/*
 * Holds the single cNatOp value of the IMPOSTO/ISSQN section, exposed by name through pesquisarTag
 * and inserirTag, where any other key throws TelleviaException -99.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class ISSQN extends Tags {
	String pszcNatOp = "";
	
	public String getcNatOp() {
		return pszcNatOp;
	}

	public void setcNatOp(String cNatOp) {
		this.pszcNatOp = cNatOp;
	}

	@Override
	public char[] pesquisarTag(String key) throws TelleviaException {
		if (!key.equals("cNatOp")) {
			throw new TelleviaException(-99, "Tag nao encontrada em <IMPOSTO\\ISSQN>");
		}

		return getcNatOp().toCharArray();
	}
	
	@Override
	public void inserirTag(String key, String value) throws TelleviaException {
		// cNatOp may be at most two characters long. The key is checked first, so an unknown key
		// is reported even when its value is also too long.
		int tamanho = value.length();
		if (!key.equals("cNatOp")) {
				throw new TelleviaException(-99, "Tag nao encontrada em <IMPOSTO\\ISSQN>");
		} else if (tamanho  > 2) 
			throw new TelleviaException(-99, "Tag cNatOp com valor invalido");		
		setcNatOp(value);
			
	}


}
