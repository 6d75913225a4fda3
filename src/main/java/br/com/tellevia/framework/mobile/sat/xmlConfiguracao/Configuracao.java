/*
 * Holds the SAT configuration values that the Simple XML library reads from and writes to a
 * configuration document, with one String per child element. Every element is optional, so a value
 * missing from the XML keeps the default from its field initializer. completaXml puts the same
 * defaults back on any field that has become null. Callers read and change values through the
 * getter and setter pairs, and nothing here checks what those values contain.
 */
package br.com.tellevia.framework.mobile.sat.xmlConfiguracao;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Default
@Order(elements
        = { "marcaSAT",
            "numeroSessao",
            "codigoDeAtivacao",
            "CaracterSeparador",
            "chaveConsulta",
            "CPF",
            "EnviarXML",
            "CopiaSeguranca",
            "LocalArquivos",
            "Concentrador",
            "VersaoDadosEnt",
            "Impressora",
            "QrcodeBMP",
            "ImpressaoCompleta",
            "LocalLogo" })
class Configuracao
{
    // Each field uses required = false so that a document lacking the element still loads; the
    // initializer value then stands, e.g. marcaSAT stays TELLEVIA.
    @Element(required = false)
    private String marcaSAT = "TELLEVIA";

    @Element(required = false)
    private String numeroSessao = "";

    // The separator is kept as a String with a semicolon as default; nothing here limits it to a
    // single character.
    @Element(required = false)
    private String CaracterSeparador = ";";

    @Element(required = false)
    private String codigoDeAtivacao = "";

    @Element(required = false)
    private String chaveConsulta = "";

    @Element(required = false)
    private String CPF = "";

    // Kept as text with default 0, like CopiaSeguranca and Concentrador below, so any check by
    // callers compares strings, not booleans.
    @Element(required = false)
    private String EnviarXML = "0";

    @Element(required = false)
    private String CopiaSeguranca = "0";

    @Element(required = false)
    private String LocalArquivos = "";

    @Element(required = false)
    private String Concentrador = "0";

    @Element(required = false)
    private String VersaoDadosEnt = "";

    @Element(required = false)
    private String Impressora = "DRM380";

    // QrcodeBMP and ImpressaoCompleta both default to the string 1.
    @Element(required = false)
    private String QrcodeBMP = "1";

    @Element(required = false)
    private String ImpressaoCompleta = "1";
    
    @Element(required = false)
    private String LocalLogo = "";

    // Restores the initializer default on every field that is null, e.g. after setCPF(null) CPF
    // becomes the empty string again. Fields that hold any other value, empty strings included,
    // are left alone. The values here repeat the field initializers one for one, so a changed
    // default must be changed in both places.
    public void completaXml() {
        if (this.marcaSAT == null) {
            this.marcaSAT = "TELLEVIA";
        }
        if (this.numeroSessao == null) {
            this.numeroSessao = "";
        }
        if (this.CaracterSeparador == null) {
            this.CaracterSeparador = ";";
        }
        if (this.codigoDeAtivacao == null) {
            this.codigoDeAtivacao = "";
        }
        if (this.chaveConsulta == null) {
            this.chaveConsulta = "";
        }
        if (this.CPF == null) {
            this.CPF = "";
        }
        if (this.EnviarXML == null) {
            this.EnviarXML = "0";
        }
        if (this.CopiaSeguranca == null) {
            this.CopiaSeguranca = "0";
        }
        if (this.LocalArquivos == null) {
            this.LocalArquivos = "";
        }
        if (this.Concentrador == null) {
            this.Concentrador = "0";
        }
        if (this.VersaoDadosEnt == null) {
            this.VersaoDadosEnt = "";
        }
        if (this.Impressora == null) {
            this.Impressora = "DRM380";
        }
        if (this.QrcodeBMP == null) {
            this.QrcodeBMP = "1";
        }
        if (this.ImpressaoCompleta == null) {
            this.ImpressaoCompleta = "1";
        }
        if (this.LocalLogo == null) {
            this.LocalLogo = "";
        }
    }
    
    // No-argument constructor for the serializer and for callers. Field initializers run before
    // its empty body, so a new object already holds every default.
    public Configuracao() {

    }

    public String getImpressaoCompleta() {
        return ImpressaoCompleta;
    }

    // Setters here store the value as given, null included; completaXml is what turns nulls back
    // into defaults.
    public void setImpressaoCompleta(String impressaoCompleta) {
        ImpressaoCompleta = impressaoCompleta;
    }
    
    public String getMarcaSAT() {
        return marcaSAT;
    }

    public void setMarcaSAT(String marcaSAT) {
        this.marcaSAT = marcaSAT;
    }

    public String getNumeroSessao() {
        return numeroSessao;
    }

    public void setNumeroSessao(String numeroSessao) {
        this.numeroSessao = numeroSessao;
    }

    public String getCodigoDeAtivacao() {
        return codigoDeAtivacao;
    }

    public void setCodigoDeAtivacao(String codigoDeAtivacao) {
        this.codigoDeAtivacao = codigoDeAtivacao;
    }

    public String getChaveConsulta() {
        return chaveConsulta;
    }

    public void setChaveConsulta(String chaveConsulta) {
        this.chaveConsulta = chaveConsulta;
    }

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public String getEnviarXML() {
        return EnviarXML;
    }

    public void setEnviarXML(String enviarXML) {
        this.EnviarXML = enviarXML;
    }

    public String getCopiaSeguranca() {
        return CopiaSeguranca;
    }

    public void setCopiaSeguranca(String copiaSeguranca) {
        this.CopiaSeguranca = copiaSeguranca;
    }

    public String getLocalArquivos() {
        return LocalArquivos;
    }

    public void setLocalArquivos(String localArquivos) {
        this.LocalArquivos = localArquivos;
    }

    public String getConcentrador() {
        return Concentrador;
    }

    public void setConcentrador(String concentrador) {
        this.Concentrador = concentrador;
    }

    public String getVersaoDadosEnt() {
        return VersaoDadosEnt;
    }

    public void setVersaoDadosEnt(String versaoDadosEnt) {
        this.VersaoDadosEnt = versaoDadosEnt;
    }

    public String getImpressora() {
        return Impressora;
    }

    public void setImpressora(String impressora) {
        this.Impressora = impressora;
    }

    public String getCaracterSeparador() {
        return CaracterSeparador;
    }

    public void setCaracterSeparador(String caracterSeparador) {
        this.CaracterSeparador = caracterSeparador;
    }

    public String getQrcodeBMP() {
        return QrcodeBMP;
    }

    public void setQrcodeBMP(String qrcodeBMP) {
        this.QrcodeBMP = qrcodeBMP;
    }

    public String getLocalLogo() {
        return LocalLogo;
    }

    public void setLocalLogo(String localLogo) {
        this.LocalLogo = localLogo;
    }
}
