/*
 * Holds a single table name, empty by default, and is filled element by element when getChanges
 * parses its array reply.
 */
package br.com.sydafen.Validador.WS;

public class ChangesJ {

	private String table_nome = "";
	
	public ChangesJ(){
		
	}
	
	public ChangesJ(String table_nome){
		
		this.table_nome = table_nome;		
		
	}

	public String getTable_nome() {
		return table_nome;
	}

	public void setTable_nome(String table_nome) {
		this.table_nome = table_nome;
	}
	
}
