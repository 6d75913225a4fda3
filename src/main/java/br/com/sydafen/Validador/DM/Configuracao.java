/*
 * Holds one terminal configuration as plain mutable fields. They are filled either all at once by
 * the long constructor or one at a time through the set_ methods after the no-arg constructor.
 * Nothing is checked, trimmed or converted: every value, null included, is stored exactly as
 * passed and returned exactly as stored. Only six fields have getters, and several fields have no
 * setter, so for those the long constructor is the only writer. No method keeps fields consistent
 * with one another, so an object filled through setters can be partly set, with the rest left at
 * Java defaults.
 */
package br.com.sydafen.Validador.DM;

import java.util.Date;

/**
 * The terminal's configuration row (table configuracao), as DBAdapter.getConfigs reads it into
 * DBAdapter.CONFIGS. Fields follow the table's columns.
 */
public class Configuracao {

	/**
	 * Row key, written only by the long constructor or set_id. It is 0 after the no-arg
	 * constructor, and no getter returns it.
	 */
	private int _id;
	/**
	 * Name and id pairs for empresa, loja and terminal. Of these, only the empresa and loja ids
	 * can be read back, through get_cfg_empresa_id and get_cfg_loja_id.
	 */
	private String cfg_empresa_nome;
	private int cfg_empresa_id;
	private String cfg_loja_nome;
	private int cfg_loja_id;
	private String cfg_terminal_nome;
	private int cfg_terminal_id;
	/**
	 * Stored as text with no format check. Any string, including an empty one, is kept.
	 */
	private String cfg_terminal_mac;
	/**
	 * Handed out unchanged by get_cfg_senha_ws, and null until a constructor or set_cfg_senha_ws
	 * writes it.
	 */
	private String cfg_senha_ws;
	private String cfg_cabecalho;
	private String cfg_rodape;
	/**
	 * Neither this value nor cfg_desc_max_conta is range checked, so negative values or NaN are
	 * kept as given. Both default to 0.0.
	 */
	private double cfg_desc_max_item;
	private double cfg_desc_max_conta;
	/**
	 * The int settings from here on default to 0 after the no-arg constructor. Any int is
	 * accepted, since no setter limits the range.
	 */
	private int cfg_imp_relatorio;
	private int cfg_imp_caixa;
	private int cfg_termo_adesao;
	private int cfg_inst_inicial;
	private int cfg_identifica_venda;
	private int cfg_retaguarda;
	private int cfg_identifica_obrig;
	private int cfg_imp_conferencia;
	private int cfg_eh_servidor;
	/**
	 * Address and port are both Strings. Nothing here parses the port, so a non-numeric value is
	 * stored without complaint.
	 */
	private String cfg_ip_servidor;
	private String cfg_porta_servidor;
	private double cfg_taxa;
	/**
	 * Its setter is spelled set_cfg_digitos_balanca, with a plural, so a search for the field's
	 * own name does not find it.
	 */
	private int cfg_digito_balanca;
	private int cfg_nfce;
	private String cfg_serie_nfce;
	private String cfg_tipo_ambiente;
	private String cfg_chave_nfce;
	private String cfg_chave_nfse;
	private String cfg_cod_municipio;
	/**
	 * The setters for this field and cfg_cod_crt are set_cfg_cod_UF and set_cfg_cod_CRT, in upper
	 * case, unlike the field names.
	 */
	private String cfg_cod_uf;
	private String cfg_cod_crt;
	private String cfg_razao_social;
	private String cfg_nome_fantasia;
	/**
	 * Tax identifiers are kept as free text. No length or digit check is made.
	 */
	private String cfg_cnpj;
	private String cfg_ie;
	private String cfg_im;
	private String cfg_end_logradouro;
	private String cfg_end_numero;
	private String cfg_end_bairro;
	private String cfg_end_cidade;
	private String cfg_end_uf;
	private String cfg_end_cep;
	private String cfg_token_id_nfce;
	private String cfg_token_nfce;
	private String cfg_balanca_marca;
	private String cfg_balanca_pareamento;
	private String cfg_tef_house;
	/**
	 * The only Date field. Both the constructor and set_cfg_dtacesso store the caller's Date
	 * reference, so later changes to that Date object show up here.
	 */
	private Date cfg_dtacesso;
	private int cfg_eh_rede_card;
	private int cfg_modulo_food;
	private String cfg_modulo_food_tag;
	/**
	 * The setters for the four String fields after this one end in upper case: set_cfg_marca_SAT,
	 * set_cfg_codigo_ativacao_SAT, set_cfg_numero_caixa_SAT and set_cfg_signAC_SAT.
	 */
	private int cfg_sat;
	private String cfg_marca_sat;
	private String cfg_codigo_ativacao_sat;
	private String cfg_numero_caixa_sat;
	private String cfg_signac_sat;
	private String cfg_email;
	private String cfg_telefone;
	/**
	 * Its setter is set_cfg_chave_IBPT, in upper case.
	 */
	private String cfg_chave_ibpt;
	private int cfg_nfse;
	private String cfg_serie_nfse;
	private int cfg_whats_new;
	private int cfg_backup_sat;
	private int cfg_concentrador_sat;
	private int cfg_devolucao_dias;
	private String cfg_devolucao_mensagem;
	private int cfg_informa_dinheiro;
	/**
	 * Of the cfg_tab_ fields, only cfg_tab_version_apk has a setter. The others are written only
	 * by the long constructor and stay null after the no-arg one.
	 */
	private String cfg_tab_fabricante;
	private String cfg_tab_modelo;
	private String cfg_tab_tela;
	private String cfg_tab_android;
	private String cfg_tab_dmf;
	private String cfg_tab_memoria;
	private String cfg_tab_espaco;
	private String cfg_tab_espaco_livre;
	private String cfg_tab_mac_tag;
	private String cfg_tab_version_apk;
	private String cfg_tab_version_apk_before;
	private String cfg_tab_version_db;
	/**
	 * A String like the other cfg_tab_ values, not a Date, so no date parsing happens here.
	 */
	private String cfg_tab_dtupdate;
	private int cfg_oem_codigo;
	private String cfg_oem_logo_home;
	private String cfg_oem_cor;
	/**
	 * Has a getter but no setter. After the no-arg constructor, get_cfg_oem_nome_pdv returns null.
	 */
	private String cfg_oem_nome_pdv;
	private String cfg_oem_nome_cloud;
	private String cfg_oem_termo_adesao;
	private String cfg_oem_aviso_legal;
	private String cfg_oem_instrucoes;
	private String cfg_oem_cod_ref;
	private String cfg_oem_logo_pdv;
	private String cfg_oem_icone;
	private String cfg_oem_nome_aplicativo;
	private String cfg_oem_logo_tablet;
	private int cfg_oem_shortcut;
	/**
	 * In the constructor's parameter list this sits after cfg_oem_shortcut, not beside cfg_nfce
	 * and cfg_nfse. Positional callers must follow that order.
	 */
	private int cfg_nfe;
	/**
	 * These five oem fields have no setter and are written only by the long constructor.
	 */
	private String cfg_oem_fone_comercial;
	private String cfg_oem_fone_suporte;
	private String cfg_oem_skype;
	private String cfg_oem_email;
	private String cfg_oem_site;
	/**
	 * Eight of the nine cfg_cor_btn_ fields have setters. cfg_cor_btn_ven does not and is set only
	 * through the long constructor.
	 */
	private String cfg_cor_btn_cad;
	private String cfg_cor_btn_cfg;
	private String cfg_cor_btn_con;
	private String cfg_cor_btn_sup;
	private String cfg_cor_btn_san;
	private String cfg_cor_btn_ven;
	private String cfg_cor_btn_enc;
	private String cfg_cor_btn_rel;
	private String cfg_cor_btn_sai;
	private int cfg_auto_servico;
	private String cfg_auto_servico_msg;
	private int cfg_auto_servico_touch;
	private String cfg_bt_mp_nome;
	/**
	 * Free text with no format check, like cfg_terminal_mac.
	 */
	private String cfg_bt_mp_mac;
	/**
	 * A String, not a Date. get_cfg_dt_last_sinc returns it in whatever form the writer stored, or
	 * null if it was never set.
	 */
	private String cfg_dt_last_sinc;
	private String cfg_cabec_estend;
	private String cfg_rodape_estend;
	/**
	 * Its setter is set_cfg_local_imposto, singular, while the field name is plural.
	 */
	private int cfg_local_impostos;
	/**
	 * Nothing checks that cfg_range_inicial is at most cfg_range_final. For example, 50 and 10 are
	 * stored as given.
	 */
	private int cfg_range_inicial;
	private int cfg_range_final;
	private String cfg_nome_estacao;
	private int cfg_imprime_tkt;
	/**
	 * This field, cfg_imp_detalhada and cfg_modulo_delivery have no setter. Only the long
	 * constructor writes them.
	 */
	private int cfg_expedicao;
	/**
	 * Kept as any int, zero or negative included. No bound is applied here.
	 */
	private int cfg_timeoutws;
	private int cfg_imp_detalhada;
	private int cfg_is_trial;
	/**
	 * The last double field. Like the others, it defaults to 0.0 and is unchecked.
	 */
	private double cfg_taxa_entrega;
	private int cfg_acresc_balcao;
	private int cfg_acresc_ticket;
	private int cfg_acresc_entrega;
	private int cfg_modulo_delivery;
	/**
	 * The four URL fields are plain Strings. No URL parsing or validation happens on set.
	 */
	private String cfg_url_qrcode_hom;
	private String cfg_url_qrcode_prod;
	private String cfg_url_chave_hom;
	private String cfg_url_chave_prod;
	/**
	 * The only field with an initializer, so after the no-arg constructor get_cfg_token_validador
	 * returns "" rather than null. It has no setter, and the long constructor replaces it with
	 * whatever is passed, null included.
	 */
	private String cfg_token_validador = "";

	/**
	 * Leaves every field at its Java default (0, 0.0 or null), except cfg_token_validador. Callers
	 * then fill fields one by one through the setters.
	 */
	public Configuracao() {
	}

	/**
	 * Takes all 139 fields, in exactly their declaration order. Adjacent parameters often share a
	 * type, so swapped arguments still compile. For example, passing conta before item for the two
	 * desc_max doubles silently stores each value in the other field.
	 */
	public Configuracao(int _id,
			String cfg_empresa_nome,
			int cfg_empresa_id,
			String cfg_loja_nome,
			int cfg_loja_id,
			String cfg_terminal_nome,
			int cfg_terminal_id,
			String cfg_terminal_mac,
			String cfg_senha_ws,
			String cfg_cabecalho,
			String cfg_rodape,
			double cfg_desc_max_item,
			double cfg_desc_max_conta,
			int cfg_imp_relatorio,
			int cfg_imp_caixa,
			int cfg_termo_adesao,
			int cfg_inst_inicial,
			int cfg_identifica_venda,
			int cfg_retaguarda,
			int cfg_identifica_obrig,
			int cfg_imp_conferencia,
			int cfg_eh_servidor,
			String cfg_ip_servidor,
			String cfg_porta_servidor,
			double cfg_taxa,
			int cfg_digito_balanca,
			int cfg_nfce,
			String cfg_serie_nfce,
			String cfg_tipo_ambiente,
			String cfg_chave_nfce,
			String cfg_chave_nfse,
			String cfg_cod_municipio,
			String cfg_cod_uf,
			String cfg_cod_crt,
			String cfg_razao_social,
			String cfg_nome_fantasia,
			String cfg_cnpj,
			String cfg_ie,
			String cfg_im,
			String cfg_end_logradouro,
			String cfg_end_numero,
			String cfg_end_bairro,
			String cfg_end_cidade,
			String cfg_end_uf,
			String cfg_end_cep,
			String cfg_token_id_nfce,
			String cfg_token_nfce,
			String cfg_balanca_marca,
			String cfg_balanca_pareamento,
			String cfg_tef_house,
			Date cfg_dtacesso,
			int cfg_eh_rede_card,
			int cfg_modulo_food,
			String cfg_modulo_food_tag,
			int cfg_sat,
			String cfg_marca_sat,
			String cfg_codigo_ativacao_sat,
			String cfg_numero_caixa_sat,
			String cfg_signac_sat,
			String cfg_email,
			String cfg_telefone,
			String cfg_chave_ibpt,
			int cfg_nfse,
			String cfg_serie_nfse,
			int cfg_whats_new,
			int cfg_backup_sat,
			int cfg_concentrador_sat,
			int cfg_devolucao_dias,
			String cfg_devolucao_mensagem,
			int cfg_informa_dinheiro,
			String cfg_tab_fabricante,
			String cfg_tab_modelo,
			String cfg_tab_tela,
			String cfg_tab_android,
			String cfg_tab_dmf,
			String cfg_tab_memoria,
			String cfg_tab_espaco,
			String cfg_tab_espaco_livre,
			String cfg_tab_mac_tag,
			String cfg_tab_version_apk,
			String cfg_tab_version_apk_before,
			String cfg_tab_version_db,
			String cfg_tab_dtupdate,
			int cfg_oem_codigo,
			String cfg_oem_logo_home,
			String cfg_oem_cor,
			String cfg_oem_nome_pdv,
			String cfg_oem_nome_cloud,
			String cfg_oem_termo_adesao,
			String cfg_oem_aviso_legal,
			String cfg_oem_instrucoes,
			String cfg_oem_cod_ref,
			String cfg_oem_logo_pdv,
			String cfg_oem_icone,
			String cfg_oem_nome_aplicativo,
			String cfg_oem_logo_tablet,
			int cfg_oem_shortcut,
			int cfg_nfe,
			String cfg_oem_fone_comercial,
			String cfg_oem_fone_suporte,
			String cfg_oem_skype,
			String cfg_oem_email,
			String cfg_oem_site,
			String cfg_cor_btn_cad,
			String cfg_cor_btn_cfg,
			String cfg_cor_btn_con,
			String cfg_cor_btn_sup,
			String cfg_cor_btn_san,
			String cfg_cor_btn_ven,
			String cfg_cor_btn_enc,
			String cfg_cor_btn_rel,
			String cfg_cor_btn_sai,
			int cfg_auto_servico,
			String cfg_auto_servico_msg,
			int cfg_auto_servico_touch,
			String cfg_bt_mp_nome,
			String cfg_bt_mp_mac,
			String cfg_dt_last_sinc,
			String cfg_cabec_estend,
			String cfg_rodape_estend,
			int cfg_local_impostos,
			int cfg_range_inicial,
			int cfg_range_final,
			String cfg_nome_estacao,
			int cfg_imprime_tkt,
			int cfg_expedicao,
			int cfg_timeoutws,
			int cfg_imp_detalhada,
			int cfg_is_trial,
			double cfg_taxa_entrega,
			int cfg_acresc_balcao,
			int cfg_acresc_ticket,
			int cfg_acresc_entrega,
			int cfg_modulo_delivery,
			String cfg_url_qrcode_hom,
			String cfg_url_qrcode_prod,
			String cfg_url_chave_hom,
			String cfg_url_chave_prod,
			String cfg_token_validador) {
		// One assignment per parameter, in the same order. A new column needs a field, a parameter
		// at the matching position, a line here, and an update to every caller's argument list.
		this._id = _id;
		this.cfg_empresa_nome = cfg_empresa_nome;
		this.cfg_empresa_id = cfg_empresa_id;
		this.cfg_loja_nome = cfg_loja_nome;
		this.cfg_loja_id = cfg_loja_id;
		this.cfg_terminal_nome = cfg_terminal_nome;
		this.cfg_terminal_id = cfg_terminal_id;
		this.cfg_terminal_mac = cfg_terminal_mac;
		this.cfg_senha_ws = cfg_senha_ws;
		this.cfg_cabecalho = cfg_cabecalho;
		this.cfg_rodape = cfg_rodape;
		this.cfg_desc_max_item = cfg_desc_max_item;
		this.cfg_desc_max_conta = cfg_desc_max_conta;
		this.cfg_imp_relatorio = cfg_imp_relatorio;
		this.cfg_imp_caixa = cfg_imp_caixa;
		this.cfg_termo_adesao = cfg_termo_adesao;
		this.cfg_inst_inicial = cfg_inst_inicial;
		this.cfg_identifica_venda = cfg_identifica_venda;
		this.cfg_retaguarda = cfg_retaguarda;
		this.cfg_identifica_obrig = cfg_identifica_obrig;
		this.cfg_imp_conferencia = cfg_imp_conferencia;
		this.cfg_eh_servidor = cfg_eh_servidor;
		this.cfg_ip_servidor = cfg_ip_servidor;
		this.cfg_porta_servidor = cfg_porta_servidor;
		this.cfg_taxa = cfg_taxa;
		this.cfg_digito_balanca = cfg_digito_balanca;
		this.cfg_nfce = cfg_nfce;
		this.cfg_serie_nfce = cfg_serie_nfce;
		this.cfg_tipo_ambiente = cfg_tipo_ambiente;
		this.cfg_chave_nfce = cfg_chave_nfce;
		this.cfg_chave_nfse = cfg_chave_nfse;
		this.cfg_cod_municipio = cfg_cod_municipio;
		this.cfg_cod_uf = cfg_cod_uf;
		this.cfg_cod_crt = cfg_cod_crt;
		this.cfg_razao_social = cfg_razao_social;
		this.cfg_nome_fantasia = cfg_nome_fantasia;
		this.cfg_cnpj = cfg_cnpj;
		this.cfg_ie = cfg_ie;
		this.cfg_im = cfg_im;
		this.cfg_end_logradouro = cfg_end_logradouro;
		this.cfg_end_numero = cfg_end_numero;
		this.cfg_end_bairro = cfg_end_bairro;
		this.cfg_end_cidade = cfg_end_cidade;
		this.cfg_end_uf = cfg_end_uf;
		this.cfg_end_cep = cfg_end_cep;
		this.cfg_token_id_nfce = cfg_token_id_nfce;
		this.cfg_token_nfce = cfg_token_nfce;
		this.cfg_balanca_marca = cfg_balanca_marca;
		this.cfg_balanca_pareamento = cfg_balanca_pareamento;
		this.cfg_tef_house = cfg_tef_house;
		// Stores the reference, not a copy of the Date.
		this.cfg_dtacesso = cfg_dtacesso;
		this.cfg_eh_rede_card = cfg_eh_rede_card;
		this.cfg_modulo_food = cfg_modulo_food;
		this.cfg_modulo_food_tag = cfg_modulo_food_tag;
		this.cfg_sat = cfg_sat;
		this.cfg_marca_sat = cfg_marca_sat;
		this.cfg_codigo_ativacao_sat = cfg_codigo_ativacao_sat;
		this.cfg_numero_caixa_sat = cfg_numero_caixa_sat;
		this.cfg_signac_sat = cfg_signac_sat;
		this.cfg_email = cfg_email;
		this.cfg_telefone = cfg_telefone;
		this.cfg_chave_ibpt = cfg_chave_ibpt;
		this.cfg_nfse = cfg_nfse;
		this.cfg_serie_nfse = cfg_serie_nfse;
		this.cfg_whats_new = cfg_whats_new;
		this.cfg_backup_sat = cfg_backup_sat;
		this.cfg_concentrador_sat = cfg_concentrador_sat;
		this.cfg_devolucao_dias = cfg_devolucao_dias;
		this.cfg_devolucao_mensagem = cfg_devolucao_mensagem;
		this.cfg_informa_dinheiro = cfg_informa_dinheiro;
		this.cfg_tab_fabricante = cfg_tab_fabricante;
		this.cfg_tab_modelo = cfg_tab_modelo;
		this.cfg_tab_tela = cfg_tab_tela;
		this.cfg_tab_android = cfg_tab_android;
		this.cfg_tab_dmf = cfg_tab_dmf;
		this.cfg_tab_memoria = cfg_tab_memoria;
		this.cfg_tab_espaco = cfg_tab_espaco;
		this.cfg_tab_espaco_livre = cfg_tab_espaco_livre;
		this.cfg_tab_mac_tag = cfg_tab_mac_tag;
		this.cfg_tab_version_apk = cfg_tab_version_apk;
		this.cfg_tab_version_apk_before = cfg_tab_version_apk_before;
		this.cfg_tab_version_db = cfg_tab_version_db;
		this.cfg_tab_dtupdate = cfg_tab_dtupdate;
		this.cfg_oem_codigo = cfg_oem_codigo;
		this.cfg_oem_logo_home = cfg_oem_logo_home;
		this.cfg_oem_cor = cfg_oem_cor;
		this.cfg_oem_nome_pdv = cfg_oem_nome_pdv;
		this.cfg_oem_nome_cloud = cfg_oem_nome_cloud;
		this.cfg_oem_termo_adesao = cfg_oem_termo_adesao;
		this.cfg_oem_aviso_legal = cfg_oem_aviso_legal;
		this.cfg_oem_instrucoes = cfg_oem_instrucoes;
		this.cfg_oem_cod_ref = cfg_oem_cod_ref;
		this.cfg_oem_logo_pdv = cfg_oem_logo_pdv;
		this.cfg_oem_icone = cfg_oem_icone;
		this.cfg_oem_nome_aplicativo = cfg_oem_nome_aplicativo;
		this.cfg_oem_logo_tablet = cfg_oem_logo_tablet;
		this.cfg_oem_shortcut = cfg_oem_shortcut;
		this.cfg_nfe = cfg_nfe;
		this.cfg_oem_fone_comercial = cfg_oem_fone_comercial;
		this.cfg_oem_fone_suporte = cfg_oem_fone_suporte;
		this.cfg_oem_skype = cfg_oem_skype;
		this.cfg_oem_email = cfg_oem_email;
		this.cfg_oem_site = cfg_oem_site;
		this.cfg_cor_btn_cad = cfg_cor_btn_cad;
		this.cfg_cor_btn_cfg = cfg_cor_btn_cfg;
		this.cfg_cor_btn_con = cfg_cor_btn_con;
		this.cfg_cor_btn_sup = cfg_cor_btn_sup;
		this.cfg_cor_btn_san = cfg_cor_btn_san;
		this.cfg_cor_btn_ven = cfg_cor_btn_ven;
		this.cfg_cor_btn_enc = cfg_cor_btn_enc;
		this.cfg_cor_btn_rel = cfg_cor_btn_rel;
		this.cfg_cor_btn_sai = cfg_cor_btn_sai;
		this.cfg_auto_servico = cfg_auto_servico;
		this.cfg_auto_servico_msg = cfg_auto_servico_msg;
		this.cfg_auto_servico_touch = cfg_auto_servico_touch;
		this.cfg_bt_mp_nome = cfg_bt_mp_nome;
		this.cfg_bt_mp_mac = cfg_bt_mp_mac;
		this.cfg_dt_last_sinc = cfg_dt_last_sinc;
		this.cfg_cabec_estend = cfg_cabec_estend;
		this.cfg_rodape_estend = cfg_rodape_estend;
		this.cfg_local_impostos = cfg_local_impostos;
		this.cfg_range_inicial = cfg_range_inicial;
		this.cfg_range_final = cfg_range_final;
		this.cfg_nome_estacao = cfg_nome_estacao;
		this.cfg_imprime_tkt = cfg_imprime_tkt;
		this.cfg_expedicao = cfg_expedicao;
		this.cfg_timeoutws = cfg_timeoutws;
		this.cfg_imp_detalhada = cfg_imp_detalhada;
		this.cfg_is_trial = cfg_is_trial;
		this.cfg_taxa_entrega = cfg_taxa_entrega;
		this.cfg_acresc_balcao = cfg_acresc_balcao;
		this.cfg_acresc_ticket = cfg_acresc_ticket;
		this.cfg_acresc_entrega = cfg_acresc_entrega;
		this.cfg_modulo_delivery = cfg_modulo_delivery;
		this.cfg_url_qrcode_hom = cfg_url_qrcode_hom;
		this.cfg_url_qrcode_prod = cfg_url_qrcode_prod;
		this.cfg_url_chave_hom = cfg_url_chave_hom;
		this.cfg_url_chave_prod = cfg_url_chave_prod;
		// Overrides the "" initializer, so a null argument makes the getter return null.
		this.cfg_token_validador = cfg_token_validador;
	}

	/**
	 * Returns 0 if the value was never set, since the field is an int.
	 */
	public int get_cfg_empresa_id() {
		return cfg_empresa_id;
	}

	/**
	 * Same as the empresa id: 0 when unset.
	 */
	public int get_cfg_loja_id() {
		return cfg_loja_id;
	}

	/**
	 * Returns the stored text unchanged.
	 */
	public String get_cfg_senha_ws() {
		return cfg_senha_ws;
	}

	/**
	 * Returns the stored String as written, with no formatting applied.
	 */
	public String get_cfg_dt_last_sinc() {
		return cfg_dt_last_sinc;
	}

	/**
	 * Only the long constructor can give this a non-null value.
	 */
	public String get_cfg_oem_nome_pdv() {
		return cfg_oem_nome_pdv;
	}

	/**
	 * Returns "" after the no-arg constructor, otherwise the constructor's argument.
	 */
	public String get_cfg_token_validador() {
		return cfg_token_validador;
	}

	/**
	 * Writes the key only. No other field is touched.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	public void set_cfg_empresa_nome(String cfg_empresa_nome) {
		this.cfg_empresa_nome = cfg_empresa_nome;
	}

	public void set_cfg_empresa_id(int cfg_empresa_id) {
		this.cfg_empresa_id = cfg_empresa_id;
	}

	public void set_cfg_loja_nome(String cfg_loja_nome) {
		this.cfg_loja_nome = cfg_loja_nome;
	}

	public void set_cfg_loja_id(int cfg_loja_id) {
		this.cfg_loja_id = cfg_loja_id;
	}

	public void set_cfg_terminal_nome(String cfg_terminal_nome) {
		this.cfg_terminal_nome = cfg_terminal_nome;
	}

	public void set_cfg_terminal_id(int cfg_terminal_id) {
		this.cfg_terminal_id = cfg_terminal_id;
	}

	public void set_cfg_terminal_mac(String cfg_terminal_mac) {
		this.cfg_terminal_mac = cfg_terminal_mac;
	}

	public void set_cfg_senha_ws(String cfg_senha_ws) {
		this.cfg_senha_ws = cfg_senha_ws;
	}

	public void set_cfg_cabecalho(String cfg_cabecalho) {
		this.cfg_cabecalho = cfg_cabecalho;
	}

	public void set_cfg_rodape(String cfg_rodape) {
		this.cfg_rodape = cfg_rodape;
	}

	/**
	 * Stores the value as given, with no range check.
	 */
	public void set_cfg_desc_max_item(double cfg_desc_max_item) {
		this.cfg_desc_max_item = cfg_desc_max_item;
	}

	/**
	 * Stores the value as given, with no range check.
	 */
	public void set_cfg_desc_max_conta(double cfg_desc_max_conta) {
		this.cfg_desc_max_conta = cfg_desc_max_conta;
	}

	public void set_cfg_imp_relatorio(int cfg_imp_relatorio) {
		this.cfg_imp_relatorio = cfg_imp_relatorio;
	}

	public void set_cfg_imp_caixa(int cfg_imp_caixa) {
		this.cfg_imp_caixa = cfg_imp_caixa;
	}

	public void set_cfg_termo_adesao(int cfg_termo_adesao) {
		this.cfg_termo_adesao = cfg_termo_adesao;
	}

	public void set_cfg_inst_inicial(int cfg_inst_inicial) {
		this.cfg_inst_inicial = cfg_inst_inicial;
	}

	public void set_cfg_identifica_venda(int cfg_identifica_venda) {
		this.cfg_identifica_venda = cfg_identifica_venda;
	}

	public void set_cfg_retaguarda(int cfg_retaguarda) {
		this.cfg_retaguarda = cfg_retaguarda;
	}

	public void set_cfg_identifica_obrig(int cfg_identifica_obrig) {
		this.cfg_identifica_obrig = cfg_identifica_obrig;
	}

	public void set_cfg_imp_conferencia(int cfg_imp_conferencia) {
		this.cfg_imp_conferencia = cfg_imp_conferencia;
	}

	public void set_cfg_eh_servidor(int cfg_eh_servidor) {
		this.cfg_eh_servidor = cfg_eh_servidor;
	}

	/**
	 * Address text is taken as is. No resolution or format check happens here.
	 */
	public void set_cfg_ip_servidor(String cfg_ip_servidor) {
		this.cfg_ip_servidor = cfg_ip_servidor;
	}

	public void set_cfg_porta_servidor(String cfg_porta_servidor) {
		this.cfg_porta_servidor = cfg_porta_servidor;
	}

	public void set_cfg_taxa(double cfg_taxa) {
		this.cfg_taxa = cfg_taxa;
	}

	/**
	 * The name is plural but writes cfg_digito_balanca.
	 */
	public void set_cfg_digitos_balanca(int cfg_digito_balanca) {
		this.cfg_digito_balanca = cfg_digito_balanca;
	}

	public void set_cfg_nfce(int cfg_nfce) {
		this.cfg_nfce = cfg_nfce;
	}

	public void set_cfg_serie_nfce(String cfg_serie_nfce) {
		this.cfg_serie_nfce = cfg_serie_nfce;
	}

	public void set_cfg_tipo_ambiente(String cfg_tipo_ambiente) {
		this.cfg_tipo_ambiente = cfg_tipo_ambiente;
	}

	public void set_cfg_chave_nfce(String cfg_chave_nfce) {
		this.cfg_chave_nfce = cfg_chave_nfce;
	}

	public void set_cfg_chave_nfse(String cfg_chave_nfse) {
		this.cfg_chave_nfse = cfg_chave_nfse;
	}

	public void set_cfg_cod_municipio(String cfg_cod_municipio) {
		this.cfg_cod_municipio = cfg_cod_municipio;
	}

	/**
	 * Upper-case name; it writes cfg_cod_uf.
	 */
	public void set_cfg_cod_UF(String cfg_cod_uf) {
		this.cfg_cod_uf = cfg_cod_uf;
	}

	/**
	 * Upper-case name; it writes cfg_cod_crt.
	 */
	public void set_cfg_cod_CRT(String cfg_cod_crt) {
		this.cfg_cod_crt = cfg_cod_crt;
	}

	public void set_cfg_razao_social(String cfg_razao_social) {
		this.cfg_razao_social = cfg_razao_social;
	}

	public void set_cfg_nome_fantasia(String cfg_nome_fantasia) {
		this.cfg_nome_fantasia = cfg_nome_fantasia;
	}

	public void set_cfg_cnpj(String cfg_cnpj) {
		this.cfg_cnpj = cfg_cnpj;
	}

	public void set_cfg_ie(String cfg_ie) {
		this.cfg_ie = cfg_ie;
	}

	public void set_cfg_im(String cfg_im) {
		this.cfg_im = cfg_im;
	}

	public void set_cfg_end_logradouro(String cfg_end_logradouro) {
		this.cfg_end_logradouro = cfg_end_logradouro;
	}

	public void set_cfg_end_numero(String cfg_end_numero) {
		this.cfg_end_numero = cfg_end_numero;
	}

	public void set_cfg_end_bairro(String cfg_end_bairro) {
		this.cfg_end_bairro = cfg_end_bairro;
	}

	public void set_cfg_end_cidade(String cfg_end_cidade) {
		this.cfg_end_cidade = cfg_end_cidade;
	}

	public void set_cfg_end_uf(String cfg_end_uf) {
		this.cfg_end_uf = cfg_end_uf;
	}

	public void set_cfg_end_cep(String cfg_end_cep) {
		this.cfg_end_cep = cfg_end_cep;
	}

	public void set_cfg_token_id_nfce(String cfg_token_id_nfce) {
		this.cfg_token_id_nfce = cfg_token_id_nfce;
	}

	public void set_cfg_token_nfce(String cfg_token_nfce) {
		this.cfg_token_nfce = cfg_token_nfce;
	}

	public void set_cfg_balanca_marca(String cfg_balanca_marca) {
		this.cfg_balanca_marca = cfg_balanca_marca;
	}

	public void set_cfg_balanca_pareamento(String cfg_balanca_pareamento) {
		this.cfg_balanca_pareamento = cfg_balanca_pareamento;
	}

	public void set_cfg_tef_house(String cfg_tef_house) {
		this.cfg_tef_house = cfg_tef_house;
	}

	/**
	 * Keeps the caller's Date object, not a copy.
	 */
	public void set_cfg_dtacesso(Date cfg_dtacesso) {
		this.cfg_dtacesso = cfg_dtacesso;
	}

	public void set_cfg_eh_rede_card(int cfg_eh_rede_card) {
		this.cfg_eh_rede_card = cfg_eh_rede_card;
	}

	public void set_cfg_modulo_food(int cfg_modulo_food) {
		this.cfg_modulo_food = cfg_modulo_food;
	}

	public void set_cfg_modulo_food_tag(String cfg_modulo_food_tag) {
		this.cfg_modulo_food_tag = cfg_modulo_food_tag;
	}

	public void set_cfg_sat(int cfg_sat) {
		this.cfg_sat = cfg_sat;
	}

	/**
	 * Upper-case SAT suffix; it writes cfg_marca_sat.
	 */
	public void set_cfg_marca_SAT(String cfg_marca_sat) {
		this.cfg_marca_sat = cfg_marca_sat;
	}

	/**
	 * Writes cfg_codigo_ativacao_sat.
	 */
	public void set_cfg_codigo_ativacao_SAT(String cfg_codigo_ativacao_sat) {
		this.cfg_codigo_ativacao_sat = cfg_codigo_ativacao_sat;
	}

	/**
	 * Writes cfg_numero_caixa_sat.
	 */
	public void set_cfg_numero_caixa_SAT(String cfg_numero_caixa_sat) {
		this.cfg_numero_caixa_sat = cfg_numero_caixa_sat;
	}

	/**
	 * Mixed case; it writes cfg_signac_sat.
	 */
	public void set_cfg_signAC_SAT(String cfg_signac_sat) {
		this.cfg_signac_sat = cfg_signac_sat;
	}

	public void set_cfg_email(String cfg_email) {
		this.cfg_email = cfg_email;
	}

	public void set_cfg_telefone(String cfg_telefone) {
		this.cfg_telefone = cfg_telefone;
	}

	/**
	 * Upper-case name; it writes cfg_chave_ibpt.
	 */
	public void set_cfg_chave_IBPT(String cfg_chave_ibpt) {
		this.cfg_chave_ibpt = cfg_chave_ibpt;
	}

	public void set_cfg_nfse(int cfg_nfse) {
		this.cfg_nfse = cfg_nfse;
	}

	public void set_cfg_serie_nfse(String cfg_serie_nfse) {
		this.cfg_serie_nfse = cfg_serie_nfse;
	}

	public void set_cfg_whats_new(int cfg_whats_new) {
		this.cfg_whats_new = cfg_whats_new;
	}

	public void set_cfg_backup_sat(int cfg_backup_sat) {
		this.cfg_backup_sat = cfg_backup_sat;
	}

	public void set_cfg_concentrador_sat(int cfg_concentrador_sat) {
		this.cfg_concentrador_sat = cfg_concentrador_sat;
	}

	public void set_cfg_devolucao_dias(int cfg_devolucao_dias) {
		this.cfg_devolucao_dias = cfg_devolucao_dias;
	}

	public void set_cfg_devolucao_mensagem(String cfg_devolucao_mensagem) {
		this.cfg_devolucao_mensagem = cfg_devolucao_mensagem;
	}

	public void set_cfg_informa_dinheiro(int cfg_informa_dinheiro) {
		this.cfg_informa_dinheiro = cfg_informa_dinheiro;
	}

	public void set_cfg_oem_codigo(int cfg_oem_codigo) {
		this.cfg_oem_codigo = cfg_oem_codigo;
	}

	public void set_cfg_oem_logo_home(String cfg_oem_logo_home) {
		this.cfg_oem_logo_home = cfg_oem_logo_home;
	}

	public void set_cfg_oem_cor(String cfg_oem_cor) {
		this.cfg_oem_cor = cfg_oem_cor;
	}

	/**
	 * Setters for the oem group cover only some of its fields. Nome_pdv, the fones, skype, email
	 * and site have none.
	 */
	public void set_cfg_oem_logo_pdv(String cfg_oem_logo_pdv) {
		this.cfg_oem_logo_pdv = cfg_oem_logo_pdv;
	}

	public void set_cfg_oem_nome_cloud(String cfg_oem_nome_cloud) {
		this.cfg_oem_nome_cloud = cfg_oem_nome_cloud;
	}

	public void set_cfg_oem_termo_adesao(String cfg_oem_termo_adesao) {
		this.cfg_oem_termo_adesao = cfg_oem_termo_adesao;
	}

	public void set_cfg_oem_aviso_legal(String cfg_oem_aviso_legal) {
		this.cfg_oem_aviso_legal = cfg_oem_aviso_legal;
	}

	public void set_cfg_oem_instrucoes(String cfg_oem_instrucoes) {
		this.cfg_oem_instrucoes = cfg_oem_instrucoes;
	}

	public void set_cfg_oem_cod_ref(String cfg_oem_cod_ref) {
		this.cfg_oem_cod_ref = cfg_oem_cod_ref;
	}

	public void set_cfg_oem_icone(String cfg_oem_icone) {
		this.cfg_oem_icone = cfg_oem_icone;
	}

	public void set_cfg_oem_nome_aplicativo(String cfg_oem_nome_aplicativo) {
		this.cfg_oem_nome_aplicativo = cfg_oem_nome_aplicativo;
	}

	public void set_cfg_oem_logo_tablet(String cfg_oem_logo_tablet) {
		this.cfg_oem_logo_tablet = cfg_oem_logo_tablet;
	}

	public void set_cfg_oem_shortcut(int cfg_oem_shortcut) {
		this.cfg_oem_shortcut = cfg_oem_shortcut;
	}

	public void set_cfg_nfe(int cfg_nfe) {
		this.cfg_nfe = cfg_nfe;
	}

	/**
	 * Setters for the cor_btn group skip cfg_cor_btn_ven.
	 */
	public void set_cfg_cor_btn_cad(String cfg_cor_btn_cad) {
		this.cfg_cor_btn_cad = cfg_cor_btn_cad;
	}

	public void set_cfg_cor_btn_cfg(String cfg_cor_btn_cfg) {
		this.cfg_cor_btn_cfg = cfg_cor_btn_cfg;
	}

	public void set_cfg_cor_btn_con(String cfg_cor_btn_con) {
		this.cfg_cor_btn_con = cfg_cor_btn_con;
	}

	public void set_cfg_cor_btn_sup(String cfg_cor_btn_sup) {
		this.cfg_cor_btn_sup = cfg_cor_btn_sup;
	}

	public void set_cfg_cor_btn_san(String cfg_cor_btn_san) {
		this.cfg_cor_btn_san = cfg_cor_btn_san;
	}

	public void set_cfg_cor_btn_enc(String cfg_cor_btn_enc) {
		this.cfg_cor_btn_enc = cfg_cor_btn_enc;
	}

	public void set_cfg_cor_btn_rel(String cfg_cor_btn_rel) {
		this.cfg_cor_btn_rel = cfg_cor_btn_rel;
	}

	public void set_cfg_cor_btn_sai(String cfg_cor_btn_sai) {
		this.cfg_cor_btn_sai = cfg_cor_btn_sai;
	}

	public void set_cfg_auto_servico(int cfg_auto_servico) {
		this.cfg_auto_servico = cfg_auto_servico;
	}

	public void set_cfg_auto_servico_msg(String cfg_auto_servico_msg) {
		this.cfg_auto_servico_msg = cfg_auto_servico_msg;
	}

	public void set_cfg_auto_servico_touch(int cfg_auto_servico_touch) {
		this.cfg_auto_servico_touch = cfg_auto_servico_touch;
	}

	public void set_cfg_bt_mp_nome(String cfg_bt_mp_nome) {
		this.cfg_bt_mp_nome = cfg_bt_mp_nome;
	}

	public void set_cfg_bt_mp_mac(String cfg_bt_mp_mac) {
		this.cfg_bt_mp_mac = cfg_bt_mp_mac;
	}

	/**
	 * Stores the String as given. Whatever form it is written in is what get_cfg_dt_last_sinc
	 * returns.
	 */
	public void set_cfg_dt_last_sinc(String cfg_dt_last_sinc) {
		this.cfg_dt_last_sinc = cfg_dt_last_sinc;
	}

	public void set_cfg_cabec_estend(String cfg_cabec_estend) {
		this.cfg_cabec_estend = cfg_cabec_estend;
	}

	public void set_cfg_rodape_estend(String cfg_rodape_estend) {
		this.cfg_rodape_estend = cfg_rodape_estend;
	}

	/**
	 * Singular name; it writes cfg_local_impostos.
	 */
	public void set_cfg_local_imposto(int cfg_local_impostos) {
		this.cfg_local_impostos = cfg_local_impostos;
	}

	/**
	 * Set independently of cfg_range_final, so the two can be left in either order.
	 */
	public void set_cfg_range_inicial(int cfg_range_inicial) {
		this.cfg_range_inicial = cfg_range_inicial;
	}

	public void set_cfg_range_final(int cfg_range_final) {
		this.cfg_range_final = cfg_range_final;
	}

	public void set_cfg_nome_estacao(String cfg_nome_estacao) {
		this.cfg_nome_estacao = cfg_nome_estacao;
	}

	/**
	 * The only setter among the cfg_tab_ fields.
	 */
	public void set_cfg_tab_version_apk(String cfg_tab_version_apk) {
		this.cfg_tab_version_apk = cfg_tab_version_apk;
	}

	public void set_cfg_imprime_tkt(int cfg_imprime_tkt) {
		this.cfg_imprime_tkt = cfg_imprime_tkt;
	}

	/**
	 * Any int is accepted, including 0 and negative values.
	 */
	public void set_cfg_timeoutws(int cfg_timeoutws) {
		this.cfg_timeoutws = cfg_timeoutws;
	}

	public void set_cfg_is_trial(int cfg_is_trial) {
		this.cfg_is_trial = cfg_is_trial;
	}

	public void set_cfg_taxa_entrega(double cfg_taxa_entrega) {
		this.cfg_taxa_entrega = cfg_taxa_entrega;
	}

	public void set_cfg_acresc_balcao(int cfg_acresc_balcao) {
		this.cfg_acresc_balcao = cfg_acresc_balcao;
	}

	public void set_cfg_acresc_ticket(int cfg_acresc_ticket) {
		this.cfg_acresc_ticket = cfg_acresc_ticket;
	}

	public void set_cfg_acresc_entrega(int cfg_acresc_entrega) {
		this.cfg_acresc_entrega = cfg_acresc_entrega;
	}

	public void set_cfg_url_qrcode_hom(String cfg_url_qrcode_hom) {
		this.cfg_url_qrcode_hom = cfg_url_qrcode_hom;
	}

	public void set_cfg_url_qrcode_prod(String cfg_url_qrcode_prod) {
		this.cfg_url_qrcode_prod = cfg_url_qrcode_prod;
	}

	public void set_cfg_url_chave_hom(String cfg_url_chave_hom) {
		this.cfg_url_chave_hom = cfg_url_chave_hom;
	}

	public void set_cfg_url_chave_prod(String cfg_url_chave_prod) {
		this.cfg_url_chave_prod = cfg_url_chave_prod;
	}

}
