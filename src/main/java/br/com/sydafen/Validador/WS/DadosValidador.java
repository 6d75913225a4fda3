/*
 * Plain data holder for company, store and OEM codes, a message, an expiry in hours, a success
 * flag and an array of products. Every field has a getter and a setter, and both this class and
 * its nested product type have no-argument constructors. Objects can therefore be built field by
 * field or by a JSON mapper. No method checks, copies or converts any value.
 */
package br.com.sydafen.Validador.WS;

public class DadosValidador {

    private int codempresa;
    private int lojaid;
    private int codOEM;
    private String mensagem;
    private int numHorasExpira;
    private boolean ok;
    /**
     * Null until it is set. The getter returns this same array reference, so callers share and can
     * change its contents.
     */
    private produtos[] produtos;

    /**
     * A non-static inner class, so each instance is tied to an enclosing DadosValidador. Outside
     * this class it must be created as outer.new produtos(...).
     */
    public class produtos
    {
        private int codigo;
        private String nome;
        private String codProduto;

        public produtos (){
        }

        public produtos(int codigo, String nome, String codProduto) {
            this.codigo = codigo;
            this.nome = nome;
            this.codProduto = codProduto;
        }

        public int getCodigo() {
            return codigo;
        }

        public void setCodigo(int codigo) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getCodProduto() {
            return codProduto;
        }

        public void setCodProduto(String codProduto) {
            this.codProduto = codProduto;
        }
    }

    public DadosValidador(){

    }

    /**
     * Stores each argument as given. A null or empty produtos array is accepted unchanged.
     */
    public DadosValidador(int codempresa, int lojaid, int codOEM, String mensagem, int numHorasExpira, boolean ok, produtos[] produtos) {
        this.codempresa = codempresa;
        this.lojaid = lojaid;
        this.codOEM = codOEM;
        this.mensagem = mensagem;
        this.numHorasExpira = numHorasExpira;
        this.ok = ok;
        this.produtos = produtos;
    }

    public int getCodempresa() {
        return codempresa;
    }

    public void setCodempresa(int codempresa) {
        this.codempresa = codempresa;
    }

    public int getLojaid() {
        return lojaid;
    }

    public void setLojaid(int lojaid) {
        this.lojaid = lojaid;
    }

    public int getCodOEM() {
        return codOEM;
    }

    public void setCodOEM(int codOEM) {
        this.codOEM = codOEM;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public int getNumHorasExpira() {
        return numHorasExpira;
    }

    public void setNumHorasExpira(int numHorasExpira) {
        this.numHorasExpira = numHorasExpira;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public produtos[] getProdutos() {
        return produtos;
    }

    public void setProdutos(produtos[] produtos) {
        this.produtos = produtos;
    }

}
