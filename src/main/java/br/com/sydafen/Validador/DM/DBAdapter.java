/*
 * Keeps a local SQLite store with a single configuration row, a product list, and a record of
 * every ticket code that has been validated. A DBAdapter is built with a Context and must be
 * opened with open(), which creates the inner DatabaseHelper; every later query goes through that
 * helper's database or through the cached mDb handle. The usual sequence is:
 * insertSomeConfiguracao seeds configuration row 1, InsertOrReplaceProdutosnConfiguracaoBulk
 * replaces the products and stores credentials from a DadosValidador, validaTokenVale checks and
 * records scanned codes, and getAllDadosToSync with setSincDados track which records still await
 * upload. getConfigs reloads the configuration row into the static CONFIGS object that the rest of
 * the program reads.
 */
package br.com.sydafen.Validador.DM;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import br.com.sydafen.Validador.Utils.Messages;
import br.com.sydafen.Validador.Utils.Utils;
import br.com.sydafen.Validador.WS.DadosValidador;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Suppresses the lint warnings raised by the locale-free SimpleDateFormat patterns and string
 * handling below. Dates are written and parsed with the same fixed patterns everywhere in the
 * class, so those patterns must stay in step. The instance holds one open database; the static
 * members (CONFIGS, mContext) are shared by every instance.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class DBAdapter {

	// Log tag used by the upgrade steps in DatabaseHelper.onUpgrade.
	private static final String TAG = "SydaFen DBAdapter";

	// Schema version handed to SQLiteOpenHelper. When the version stored in the file is lower,
	// onUpgrade runs from the stored version onward; when it is higher, onDowngrade runs. Raising
	// this number is how a new ALTER step in onUpgrade gets reached on existing installs.
	public static final int		DATABASE_VERSION	= 2;
	// File name of the live database. DatabaseHelper joins it with DATABASE_PATH under the
	// external storage directory, so the file sits outside the app's private data area.
	public static final String	DATABASE_NAME		= "validadb.db";
	public static final String	DATABASE_NAME_AUT	= "autobackup";
	public static final String	DATABASE_NAME_BKP	= "backup.db";
	public static final String	DATABASE_NAME_TMP	= "temp.db";
	// Folder under external storage that holds DATABASE_NAME; see the path built in the
	// DatabaseHelper constructor.
	public static final String	DATABASE_PATH		= "Valida";
	public static final String	DATABASE_PATH_BKP	= "Backup";

	// Static Context set each time a DatabaseHelper is constructed. The helper's callbacks use it
	// to show alerts because SQLiteOpenHelper callbacks receive no Context; it holds whichever
	// context built the most recent helper.
	private static Context		mContext;

	public static final String	IMAGE_WALLPAPER_FOOD	= "ticket_lista_background.png";
	public static final String	IMAGE_WALLPAPER_VAREJO	= "wallpaper.png";
	public static final String	IMAGE_BACKGROUND		= "background.png";
	public static final String	IMAGE_PAPELPAREDE		= "papelparede.png";

	// Shared configuration snapshot. getConfigs first resets the fields of the current object and
	// then, if a row exists, replaces the reference with a new Configuracao built from the row, so
	// code that keeps the old reference sees only the reset defaults.
	public static Configuracao	CONFIGS					= new Configuracao();
	// TABLEs
	public static final String	TABLE_LEITURA_VALIDADOR	= "leitura_validador";
	// Product table, rebuilt in full by InsertOrReplaceProdutosnConfiguracaoBulk and looked up by
	// prod_codigo.
	public static final String	TABLE_PRODUTO			= "produto";
	public static final String	TABLE_CONFIGURACAO		= "configuracao";
	// Table of validated ticket codes; one row is added per successful validation in
	// validaTokenVale.
	public static final String	TABLE_VALIDA		= "valida";

	// PRODUTOS COLUMNS
	public static final String	COLUMN_ID							= "_id";
	// Lookup key for products. getProdutoDescricao queries it with leading zeros stripped, and
	// validaTokenVale queries it with a three-character slice of the scanned code.
	public static final String	COLUMN_PROD_CODIGO					= "prod_codigo";
	public static final String	COLUMN_PROD_DESC_CUPOM				= "prod_desc_cupom";
	public static final String	COLUMN_PROD_DESC_DETAL				= "prod_desc_detal";
	public static final String	COLUMN_PROD_GRUP_ID					= "prod_grup_id";
	public static final String	COLUMN_PROD_PRECO					= "prod_preco";
	public static final String	COLUMN_PROD_UN						= "prod_un";
	public static final String	COLUMN_PROD_DT_ALT					= "prod_dt_alt";


	// Holds the scanned code itself; the reuse checks in validaTokenVale and searchTokenValue
	// match on this column alone.
	public static final String	COLUMN_VALIDA_COD_VALE				= "val_cod_vale";
	public static final String	COLUMN_VALIDA_PROD_ID				= "val_prod_id";
	public static final String	COLUMN_VALIDA_PROD_CODIGO			= "val_prod_codigo";
	public static final String	COLUMN_VALIDA_PROD_DT_ALT			= "val_dt_alt";
	// Upload flag: 0 means pending, and getAllDadosToSync selects those rows; setSincDados sets it
	// to 1.
	public static final String	COLUMN_VALIDA_SINC					= "val_sinc";
	
	
	// CONFIGURACOES COLUMNS
	public static final String	COLUMN_CFG_EMPRESA_NOME						= "cfg_empresa_nome";
	public static final String	COLUMN_CFG_EMPRESA_ID						= "cfg_empresa_id";
	public static final String	COLUMN_CFG_LOJA_NOME						= "cfg_loja_nome";
	public static final String	COLUMN_CFG_LOJA_ID							= "cfg_loja_id";
	public static final String	COLUMN_CFG_TERMINAL_NOME					= "cfg_terminal_nome";
	public static final String	COLUMN_CFG_TERMINAL_ID						= "cfg_terminal_id";
	public static final String	COLUMN_CFG_TERMINAL_MAC						= "cfg_terminal_mac";
	public static final String	COLUMN_CFG_SENHA_WS							= "cfg_senha_ws";
	public static final String	COLUMN_CFG_CABECALHO						= "cfg_cabecalho";
	public static final String	COLUMN_CFG_RODAPE							= "cfg_rodape";
	public static final String	COLUMN_CFG_DESC_MAX_ITEM					= "cfg_desc_max_item";
	public static final String	COLUMN_CFG_DESC_MAX_CONTA					= "cfg_desc_max_conta";
	public static final String	COLUMN_CFG_IMP_RELATORIO					= "cfg_imp_relatorio";
	public static final String	COLUMN_CFG_IMP_CAIXA						= "cfg_imp_caixa";
	public static final String	COLUMN_CFG_TERMO_ADESAO						= "cfg_termo_adesao";
	public static final String	COLUMN_CFG_INST_INICIAL						= "cfg_inst_inicial";
	public static final String	COLUMN_CFG_IDENTIFICA_VENDA					= "cfg_identifica_venda";
	public static final String	COLUMN_CFG_RETAGUARDA						= "cfg_retaguarda";
	public static final String	COLUMN_CFG_IDENTIFICA_OBRIG					= "cfg_identifica_obrig";
	public static final String	COLUMN_CFG_IMP_CONFERENCIA					= "cfg_imp_conferencia";
	public static final String	COLUMN_CFG_EH_SERVIDOR						= "cfg_eh_servidor";
	public static final String	COLUMN_CFG_IP_SERVIDOR						= "cfg_ip_servidor";
	public static final String	COLUMN_CFG_PORTA_SERVIDOR					= "cfg_porta_servidor";
	public static final String	COLUMN_CFG_TAXA								= "cfg_taxa";
	public static final String	COLUMN_CFG_DIGITO_BALANCA					= "cfg_digito_balanca";
	public static final String	COLUMN_CFG_NFCE								= "cfg_nfce";
	public static final String	COLUMN_CFG_NFCE_NU_INICIAL					= "cfg_nfce_nu_inicial";
	public static final String	COLUMN_CFG_NFSE_NU_INICIAL					= "cfg_nfse_nu_inicial";
	public static final String	COLUMN_CFG_SERIE_NFCE						= "cfg_serie_nfce";
	public static final String	COLUMN_CFG_TIPO_AMBIENTE					= "cfg_tipo_ambiente";
	public static final String	COLUMN_CFG_CHAVE_NFCE						= "cfg_chave_nfce";
	public static final String	COLUMN_CFG_CHAVE_NFSE						= "cfg_chave_nfse";
	public static final String	COLUMN_CFG_COD_MUNICIPIO					= "cfg_cod_municipio";
	public static final String	COLUMN_CFG_COD_UF							= "cfg_cod_uf";
	public static final String	COLUMN_CFG_COD_CRT							= "cfg_cod_crt";
	public static final String	COLUMN_CFG_RAZAO_SOCIAL						= "cfg_razao_social";
	public static final String	COLUMN_CFG_NOME_FANTASIA					= "cfg_nome_fantasia";
	public static final String	COLUMN_CFG_CNPJ								= "cfg_cnpj";
	public static final String	COLUMN_CFG_IE								= "cfg_ie";
	public static final String	COLUMN_CFG_IM								= "cfg_im";
	public static final String	COLUMN_CFG_END_LOGRADOURO					= "cfg_end_logradouro";
	public static final String	COLUMN_CFG_END_NUMERO						= "cfg_end_numero";
	public static final String	COLUMN_CFG_END_BAIRRO						= "cfg_end_bairro";
	public static final String	COLUMN_CFG_END_CIDADE						= "cfg_end_cidade";
	public static final String	COLUMN_CFG_END_UF							= "cfg_end_uf";
	public static final String	COLUMN_CFG_END_CEP							= "cfg_end_cep";
	public static final String	COLUMN_CFG_TOKEN_ID_NFCE					= "cfg_token_id_nfce";
	public static final String	COLUMN_CFG_TOKEN_NFCE						= "cfg_token_nfce";
	public static final String	COLUMN_CFG_BALANCA_MARCA					= "cfg_balanca_marca";
	public static final String	COLUMN_CFG_BALANCA_PAREAMENTO				= "cfg_balanca_pareamento";
	public static final String	COLUMN_CFG_TEF_HOUSE						= "cfg_tef_house";
	public static final String	COLUMN_CFG_EH_REDE_CARD						= "cfg_eh_rede_card";	
	public static final String	COLUMN_CFG_MODULO_FOOD						= "cfg_modulo_food";
	public static final String	COLUMN_CFG_MODULO_FOOD_TAG					= "cfg_modulo_food_tag";
	public static final String	COLUMN_CFG_MODULO_DELIVERY					= "cfg_modulo_delivery";
	public static final String	COLUMN_CFG_DTACESSO							= "cfg_dtacesso";
	public static final String	COLUMN_CFG_SAT								= "cfg_sat";
	public static final String	COLUMN_CFG_MARCA_SAT						= "cfg_marca_sat";
	public static final String	COLUMN_CFG_CODIGO_ATIVACAO_SAT				= "cfg_codigo_ativacao_sat";
	public static final String	COLUMN_CFG_NUMERO_CAIXA_SAT					= "cfg_numero_caixa_sat";
	public static final String	COLUMN_CFG_SIGNAC_SAT						= "cfg_signac_sat";
	public static final String	COLUMN_CFG_EMAIL							= "cfg_email";
	public static final String	COLUMN_CFG_TELEFONE							= "cfg_telefone";
	public static final String	COLUMN_CFG_CHAVE_IBPT						= "cfg_chave_ibpt";
	public static final String	COLUMN_CFG_NFSE								= "cfg_nfse";
	public static final String	COLUMN_CFG_NFE								= "cfg_nfe";
	public static final String	COLUMN_CFG_SERIE_NFSE						= "cfg_serie_nfse";
	public static final String	COLUMN_CFG_WHATS_NEW						= "cfg_whats_new";
	public static final String	COLUMN_CFG_BACKUP_SAT						= "cfg_backup_sat";
	public static final String	COLUMN_CFG_CONCENTRADOR_SAT					= "cfg_concentrador_sat";
	public static final String	COLUMN_CFG_DEVOLUCAO_DIAS					= "cfg_devolucao_dias";
	public static final String	COLUMN_CFG_DEVOLUCAO_MENSAGEM				= "cfg_devolucao_mensagem";
	public static final String	COLUMN_CFG_INFORMA_DINHEIRO					= "cfg_informa_dinheiro";
	public static final String	COLUMN_CFG_OEM_CODIGO						= "cfg_oem_codigo";
	public static final String	COLUMN_CFG_OEM_LOGO_HOME					= "cfg_oem_logo_home";
	public static final String	COLUMN_CFG_OEM_COR							= "cfg_oem_cor";
	public static final String	COLUMN_CFG_OEM_NOME_PDV						= "cfg_oem_nome_pdv";
	public static final String	COLUMN_CFG_OEM_NOME_CLOUD					= "cfg_oem_nome_cloud";
	public static final String	COLUMN_CFG_OEM_TERMO_ADESAO					= "cfg_oem_termo_adesao";
	public static final String	COLUMN_CFG_OEM_AVISO_LEGAL					= "cfg_oem_aviso_legal";
	public static final String	COLUMN_CFG_OEM_INSTRUCOES					= "cfg_oem_instrucoes";
	public static final String	COLUMN_CFG_OEM_COD_REF						= "cfg_oem_cod_ref";
	public static final String	COLUMN_CFG_OEM_LOGO_PDV						= "cfg_oem_logo_pdv";
	public static final String	COLUMN_CFG_OEM_ICONE						= "cfg_oem_icone";
	public static final String	COLUMN_CFG_OEM_NOME_APLICATIVO				= "cfg_oem_nome_aplicativo";
	public static final String	COLUMN_CFG_OEM_LOGO_TABLET					= "cfg_oem_logo_tablet";
	public static final String	COLUMN_CFG_OEM_SHORTCUT						= "cfg_oem_shortcut";
	
	public static final String	COLUMN_CFG_OEM_FONE_COMERCIAL				= "cfg_oem_fone_comercial";
	public static final String	COLUMN_CFG_OEM_FONE_SUPORTE 				= "cfg_oem_fone_suporte";
	public static final String	COLUMN_CFG_OEM_EMAIL						= "cfg_oem_email";
	public static final String	COLUMN_CFG_OEM_SKYPE						= "cfg_oem_skype";
	public static final String	COLUMN_CFG_OEM_SITE							= "cfg_oem_site";
	
	public static final String	COLUMN_CFG_TAB_FABRICANTE					= "cfg_tab_fabricante";
	public static final String	COLUMN_CFG_TAB_MODELO						= "cfg_tab_modelo";
	public static final String	COLUMN_CFG_TAB_TELA							= "cfg_tab_tela";
	public static final String	COLUMN_CFG_TAB_ANDROID						= "cfg_tab_android";
	public static final String	COLUMN_CFG_TAB_DMF							= "cfg_tab_dmf";
	public static final String	COLUMN_CFG_TAB_MEMORIA						= "cfg_tab_memoria";
	public static final String	COLUMN_CFG_TAB_ESPACO						= "cfg_tab_espaco";
	public static final String	COLUMN_CFG_TAB_ESPACO_LIVRE					= "cfg_tab_espaco_livre";
	public static final String	COLUMN_CFG_TAB_MAC_TAG						= "cfg_tab_mac_tag";
	public static final String	COLUMN_CFG_TAB_VERSION_APK					= "cfg_tab_version_apk";
	public static final String	COLUMN_CFG_TAB_VERSION_APK_BEFORE			= "cfg_tab_version_apk_before";
	public static final String	COLUMN_CFG_TAB_VERSION_DB					= "cfg_tab_version_db";
	public static final String	COLUMN_CFG_TAB_DTUPDATE						= "cfg_tab_dtupdate";
	
	public static final String	COLUMN_CFG_COR_BTN_CAD						= "cfg_cor_btn_cad";
	public static final String	COLUMN_CFG_COR_BTN_CFG						= "cfg_cor_btn_cfg";
	public static final String	COLUMN_CFG_COR_BTN_CON						= "cfg_cor_btn_con";
	public static final String	COLUMN_CFG_COR_BTN_SUP						= "cfg_cor_btn_sup";
	public static final String	COLUMN_CFG_COR_BTN_SAN						= "cfg_cor_btn_san";
	public static final String	COLUMN_CFG_COR_BTN_VEN						= "cfg_cor_btn_ven";
	public static final String	COLUMN_CFG_COR_BTN_ENC						= "cfg_cor_btn_enc";
	public static final String	COLUMN_CFG_COR_BTN_REL						= "cfg_cor_btn_rel";
	public static final String	COLUMN_CFG_COR_BTN_SAI						= "cfg_cor_btn_sai";	
	
	public static final String	COLUMN_CFG_AUTO_SERVICO						= "cfg_auto_servico";	
	public static final String	COLUMN_CFG_AUTO_SERVICO_MSG					= "cfg_auto_servico_msg";	
	public static final String	COLUMN_CFG_AUTO_SERVICO_TOUCH				= "cfg_auto_servico_touch";
	
	public static final String	COLUMN_CFG_BT_MP_NOME						= "cfg_bt_mp_nome";
	public static final String	COLUMN_CFG_BT_MP_MAC						= "cfg_bt_mp_mac";	
	
	public static final String	COLUMN_CFG_DT_LAST_SINC						= "cfg_dt_last_sinc";
	
	public static final String	COLUMN_CFG_CABEC_ESTEND						= "cfg_cabec_estend";
	public static final String	COLUMN_CFG_RODAPE_ESTEND					= "cfg_rodape_estend";
	
	public static final String	COLUMN_CFG_LOCAL_IMPOSTOS					= "cfg_local_impostos";
	
	public static final String	COLUMN_CFG_RANGE_INICIAL					= "cfg_range_inicial";	
	public static final String	COLUMN_CFG_RANGE_FINAL						= "cfg_range_final";
	
	public static final String	COLUMN_CFG_NOME_ESTACAO						= "cfg_nome_estacao";
	
	public static final String	COLUMN_CFG_IMPRIME_TKT						= "cfg_imprime_tkt";
	
	public static final String	COLUMN_CFG_EXPEDICAO						= "cfg_expedicao";
	
	public static final String	COLUMN_CFG_TIMEOUTWS						= "cfg_timeoutws";

	public static final String	COLUMN_CFG_IMP_DETALHADA					= "cfg_imp_detalhada";
	
	public static final String	COLUMN_CFG_IS_TRIAL							= "cfg_is_trial";
	
	public static final String	COLUMN_CFG_TAXA_ENTREGA						= "cfg_taxa_entrega";		
	
	public static final String	COLUMN_CFG_ACRESC_ENTREGA					= "cfg_acresc_entrega";		
	public static final String	COLUMN_CFG_ACRESC_TICKET					= "cfg_acresc_ticket";		
	public static final String	COLUMN_CFG_ACRESC_BALCAO					= "cfg_acresc_balcao";		
		
	
	public static final String	COLUMN_CFG_URL_QRCODE_HOM					= "cfg_url_qrcode_hom";	
	public static final String	COLUMN_CFG_URL_QRCODE_PROD 					= "cfg_url_qrcode_prod";
	public static final String	COLUMN_CFG_URL_CHAVE_HOM 					= "cfg_url_chave_hom";
	public static final String	COLUMN_CFG_URL_CHAVE_PROD					= "cfg_url_chave_prod";
	
	// Column added by the case 2 step of onUpgrade for databases created before it existed. It is
	// also present in CREATE_TB_CONFIGURACAO, so fresh installs already have it.
	public static final String	COLUMN_CFG_TOKEN_VALIDADOR					= "cfg_token_validador";
		
	

	// Writable handle cached by open(). Every update method uses it directly, so they throw
	// NullPointerException if called before open().
	private SQLiteDatabase		mDb;
	// Helper created in open(). The query methods call getReadableDatabase or getWritableDatabase
	// on it, which hand back the same underlying connection once it has been opened.
	private DatabaseHelper		mDbHelper;
	// Context passed to the helper in open(); it also determines what mContext becomes.
	private final Context		mCtx;
		
	// DDL for a venda_lock table keyed by vlock_celula, one row per key. IF NOT EXISTS lets the
	// statement run repeatedly without error; it is not among the statements onCreate executes.
	public static final String SCRIPT_RASP = "CREATE TABLE IF NOT EXISTS venda_lock ("
		 									+ " vlock_celula varchar(10) NOT NULL DEFAULT '', " 
	 										+ " vlock_status varchar(5) DEFAULT NULL, " 
											+ " vlock_last_dt_sinc varchar(20) DEFAULT NULL, "
	 										+ " vlock_last_user varchar(20) DEFAULT NULL, "
											+ " vlock_last_terminal varchar(12) DEFAULT NULL, "
	 										+ " PRIMARY KEY (vlock_celula))";
	
	
	

	// Product schema. _id is an INTEGER PRIMARY KEY, so INSERT OR REPLACE with the same _id
	// overwrites the earlier row. prod_codigo is the key the lookups use and carries no index or
	// uniqueness constraint.
	private static final String	CREATE_TB_PRODUTO					= "CREATE TABLE " + "produto" + "(" + 
																								"_id INTEGER PRIMARY KEY," + 
																								"prod_codigo VARCHAR (14)," + 
																								"prod_desc_cupom VARCHAR (20), " +
																								"prod_desc_detal VARCHAR (150), " + 	
																								"prod_grup_id INTEGER, " +
																								"prod_un VARCHAR (2), " + 
																								"prod_preco DECIMAL (10,2) ," + 
																								"prod_dt_alt VARCHAR (20) )";

	
	// Schema for validated codes. val_sinc defaults to 0, so every row inserted without naming it
	// starts as pending upload.
	private static final String	CREATE_TB_VALIDA					= "CREATE TABLE " + "valida" + "(" + 
			"_id INTEGER PRIMARY KEY," + 
			"val_cod_vale VARCHAR (40)," + 
			"val_prod_id INTEGER, " +
			"val_prod_codigo VARCHAR(40), " +
			"val_dt_alt VARCHAR (20), " +
			"val_sinc INTEGER DEFAULT 0 " +
			")";
	
	// Unique index on the pair (val_cod_vale, val_prod_codigo). The INSERT OR REPLACE in
	// validaTokenVale therefore replaces any earlier row with the same pair instead of failing.
	// The same code paired with another product code can still coexist.
	private static final String	CREATE_IDX_VALIDA_COD					= "CREATE UNIQUE INDEX  idx_valcod \t"+
	"ON "+TABLE_VALIDA+"("+COLUMN_VALIDA_COD_VALE+", "+COLUMN_VALIDA_PROD_CODIGO+" )";
	
	
	// Full configuration schema for fresh installs. Every column that getConfigs reads by name
	// must exist here. Databases created under an older version only gain new columns through an
	// ALTER step in onUpgrade, so any new column needs both places. DEFAULT clauses supply values
	// whenever an INSERT leaves a column out, which insertSomeConfiguracao relies on.
	private static final String	CREATE_TB_CONFIGURACAO				= "CREATE TABLE "
																	+ TABLE_CONFIGURACAO
																	+ "("
																	+ "_id INTEGER PRIMARY KEY,"
																	+ COLUMN_CFG_EMPRESA_NOME
																	+ "  VARCHAR (40) "
																	+ " ,"
																	+ COLUMN_CFG_EMPRESA_ID
																	+ "  INTEGER "
																	+ ","
																	+ COLUMN_CFG_LOJA_NOME
																	+ "  VARCHAR (40) "
																	+ " ,"
																	+ COLUMN_CFG_LOJA_ID
																	+ "  INTEGER "
																	+ ","
																	+ COLUMN_CFG_TERMINAL_NOME
																	+ "  VARCHAR (40) "
																	+ " ,"
																	+ COLUMN_CFG_TERMINAL_ID
																	+ "  INTEGER "
																	+ ","
																	+ COLUMN_CFG_TERMINAL_MAC
																	+ "  VARCHAR (50) "
																	+ " ,"
																	+ COLUMN_CFG_SENHA_WS
																	+ "  VARCHAR (20) "
																	+ " ,"
																	+ COLUMN_CFG_CABECALHO
																	+ "  VARCHAR (40) "
																	+ " ,"
																	+ COLUMN_CFG_RODAPE
																	+ "  VARCHAR (40) "
																	+ " ,"
																	+ COLUMN_CFG_DESC_MAX_ITEM
																	+ "  DECIMAL(10,2)"
																	+ " ,"
																	+ COLUMN_CFG_DESC_MAX_CONTA
																	+ "  DECIMAL(10,2)"
																	+ ", "
																	+ COLUMN_CFG_IMP_RELATORIO
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_IMP_CAIXA
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_TERMO_ADESAO
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_INST_INICIAL
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_IDENTIFICA_VENDA
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_RETAGUARDA
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_IDENTIFICA_OBRIG
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_IMP_CONFERENCIA
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_EH_SERVIDOR
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_IP_SERVIDOR
																	+ "  VARCHAR(15)"
																	+ ", "
																	+ COLUMN_CFG_PORTA_SERVIDOR
																	+ "  VARCHAR(9)"
																	+ ", "
																	+ COLUMN_CFG_TAXA
																	+ "  DECIMAL(10,2)"
																	+ ", "
																	+ COLUMN_CFG_DIGITO_BALANCA
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_NFCE
																	+ "  INTEGER "
																	+ ", "
																	+ COLUMN_CFG_SERIE_NFCE
																	+ "  VARCHAR(10)"
																	+ ", "
																	+ COLUMN_CFG_TIPO_AMBIENTE
																	+ "  VARCHAR(15)"
																	+ ", "
																	+ COLUMN_CFG_CHAVE_NFCE
																	+ "  VARCHAR(60)"
																	+ ", "
																	+ COLUMN_CFG_CHAVE_NFSE
																	+ "  VARCHAR(60)"
																	+ ", "
																	+ COLUMN_CFG_COD_MUNICIPIO
																	+ "   VARCHAR(10)"
																	+ ", "
																	+ COLUMN_CFG_COD_UF
																	+ "   VARCHAR(10)"
																	+ ", "
																	+ COLUMN_CFG_COD_CRT
																	+ "   VARCHAR(10)"
																	+ ", "
																	+ COLUMN_CFG_RAZAO_SOCIAL
																	+ "  VARCHAR(60)"
																	+ ", "
																	+ COLUMN_CFG_NOME_FANTASIA
																	+ "  VARCHAR(60)"
																	+ ", "
																	+ COLUMN_CFG_CNPJ
																	+ "  VARCHAR(20)"
																	+ ", "
																	+ COLUMN_CFG_IE
																	+ "  VARCHAR(15)"
																	+ ", "
																	+ COLUMN_CFG_IM
																	+ "  VARCHAR(15)"
																	+ ", "
																	+ COLUMN_CFG_END_LOGRADOURO
																	+ "  VARCHAR(50)"
																	+ ", "
																	+ COLUMN_CFG_END_NUMERO
																	+ "  VARCHAR(15)"
																	+ ", "
																	+ COLUMN_CFG_END_BAIRRO
																	+ "  VARCHAR(35)"
																	+ ", "
																	+ COLUMN_CFG_END_CIDADE
																	+ "  VARCHAR(50)"
																	+ ", "
																	+ COLUMN_CFG_END_UF
																	+ "  CHAR(2)"
																	+ ", "
																	+ COLUMN_CFG_END_CEP
																	+ "  VARCHAR(10) "
																	+ ", "
																	+ COLUMN_CFG_TOKEN_ID_NFCE
																	+ "  VARCHAR (10)"
																	+ ", "
																	+ COLUMN_CFG_TOKEN_NFCE
																	+ "  VARCHAR (80)"
																	+ ", "
																	+ COLUMN_CFG_BALANCA_MARCA
																	+ "  VARCHAR (25)"
																	+ ", "
																	+ COLUMN_CFG_BALANCA_PAREAMENTO
																	+ "  VARCHAR (25)"
																	+ ", "
																	+ COLUMN_CFG_TEF_HOUSE
																	+ "  VARCHAR (25)"
																	+ ", "
																	+ COLUMN_CFG_DTACESSO
																	+ " DATETIME "
																	+ ", "
																	+ COLUMN_CFG_EH_REDE_CARD
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_MODULO_FOOD
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_MODULO_FOOD_TAG
																	+ "  VARCHAR(15)"
																	+ ", "
																	+ COLUMN_CFG_SAT
																	+ "  INTEGER"
																	+ ", "
																	+ COLUMN_CFG_MARCA_SAT
																	+ "  VARCHAR(40)"
																	+ ", "
																	+ COLUMN_CFG_CODIGO_ATIVACAO_SAT
																	+ "  VARCHAR(40)"
																	+ ", "
																	+ COLUMN_CFG_NUMERO_CAIXA_SAT
																	+ "  VARCHAR(3)"
																	+ ", "
																	+ COLUMN_CFG_SIGNAC_SAT
																	+ "  VARCHAR(355)"
																	+ ", "
																	+ COLUMN_CFG_EMAIL
																	+ "  VARCHAR(100)"
																	+ ", "
																	+ COLUMN_CFG_TELEFONE
																	+ "  VARCHAR(40)"
																	+ ", "
																	+ COLUMN_CFG_CHAVE_IBPT
																	+ "  VARCHAR(555)"
																	+ ", "
																	+ COLUMN_CFG_NFSE
																	+ "  INTEGER "
																	+ ", "
																	+ COLUMN_CFG_SERIE_NFSE
																	+ "  VARCHAR(10)"
																	+ ", "
																	+ COLUMN_CFG_NFCE_NU_INICIAL
																	+ "  INTEGER "
																	+ ", "
																	+ COLUMN_CFG_NFSE_NU_INICIAL
																	+ "  INTEGER "
																	+ ", "
																	+ COLUMN_CFG_WHATS_NEW
																	+ "  INTEGER  "
																	+ ","
																	+ COLUMN_CFG_BACKUP_SAT
																	+ "  INTEGER "
																	+ ", "
																	+ COLUMN_CFG_CONCENTRADOR_SAT
																	+ "  INTEGER"
																	+ ",  "
																	+ COLUMN_CFG_DEVOLUCAO_DIAS
																	+ "  INTEGER"
																	+ ",  "
																	+ COLUMN_CFG_DEVOLUCAO_MENSAGEM
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_INFORMA_DINHEIRO
																	+ "  INTEGER"
																	+ ",  "
																	+ COLUMN_CFG_TAB_FABRICANTE
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_MODELO
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_TELA
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_ANDROID
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_DMF
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_MEMORIA
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_ESPACO
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_ESPACO_LIVRE
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_MAC_TAG
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_VERSION_APK
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_VERSION_APK_BEFORE
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_VERSION_DB
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_TAB_DTUPDATE
																	+ "  VARCHAR(40)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_CODIGO
																	+ "  INTEGER"
																	+ ",  "
																	+ COLUMN_CFG_OEM_LOGO_HOME
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_COR
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_NOME_PDV
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_NOME_CLOUD
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_TERMO_ADESAO
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_AVISO_LEGAL
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_INSTRUCOES
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_COD_REF
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_LOGO_PDV
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_ICONE
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_NOME_APLICATIVO
																	+ "  VARCHAR(800)"
																	+ ",  "
																	+ COLUMN_CFG_OEM_LOGO_TABLET
																	+ "  VARCHAR(800) "
																	+ ","+
																	COLUMN_CFG_OEM_SHORTCUT
																	+ "  INTEGER"
																	+ ", "+
																	COLUMN_CFG_NFE
																	+ "  INTEGER DEFAULT 0 "+
																	",  "+
																	COLUMN_CFG_OEM_FONE_COMERCIAL
																	+ "  VARCHAR(100)"
																	+ ",  "+
																	COLUMN_CFG_OEM_FONE_SUPORTE
																	+ "  VARCHAR(20)"
																	+ ",  "+
																	COLUMN_CFG_OEM_EMAIL
																	+ "  VARCHAR(50)"
																	+ ",  "+
																	COLUMN_CFG_OEM_SKYPE
																	+ "  VARCHAR(50)"
																	+ ",  "+
																	COLUMN_CFG_OEM_SITE
																	+ "  VARCHAR(50)"
																	+ ",  " + 
																	COLUMN_CFG_COR_BTN_CAD
																	+ "  VARCHAR(10) DEFAULT '' "
																	+ ",  " + 
																	COLUMN_CFG_COR_BTN_CFG
																	+ "  VARCHAR(10) DEFAULT '' "
																	+ ",  " + 
																	COLUMN_CFG_COR_BTN_CON
																	+ "  VARCHAR(10) DEFAULT '' " + 
																	", " + 
																	COLUMN_CFG_COR_BTN_SUP
																	+ "  VARCHAR(10) DEFAULT '' "
																	+ ",  " + 
																	COLUMN_CFG_COR_BTN_SAN
																	+ "  VARCHAR(10) DEFAULT '' "
																	+ ",  " + 
																	COLUMN_CFG_COR_BTN_VEN
																	+ "  VARCHAR(10) DEFAULT '' "
																	+ ",  " + 
																	COLUMN_CFG_COR_BTN_ENC
																	+ "  VARCHAR(10) DEFAULT '' " +
																	",  " + 
																	COLUMN_CFG_COR_BTN_REL
																	+ "  VARCHAR(10) DEFAULT '' "
																	+ ",  " + 
																	COLUMN_CFG_COR_BTN_SAI
																	+ "  VARCHAR(10) DEFAULT '' "
																	+ ", "+
																	COLUMN_CFG_AUTO_SERVICO
																	+ "  INTEGER DEFAULT 0" 
																	+ ", "+
																	COLUMN_CFG_AUTO_SERVICO_MSG
																	+ "  VARCHAR(100) DEFAULT 'MSG (12)1234-5678'" 
																	+ ", "+
																	COLUMN_CFG_AUTO_SERVICO_TOUCH
																	+ "  INTEGER DEFAULT 1"
																	+ " ,"+ 
																	COLUMN_CFG_BT_MP_NOME
																	+ "  VARCHAR(20) DEFAULT ''"
																	+", "+
																	COLUMN_CFG_BT_MP_MAC
																	+ "  VARCHAR(20) DEFAULT ''"
																	+" ,"+
																	COLUMN_CFG_DT_LAST_SINC
																	+ "  VARCHAR(20) DEFAULT '20010101'"
																	+" ,"+
																	COLUMN_CFG_CABEC_ESTEND
																	+ "  VARCHAR(200) DEFAULT ''"
																	+" ,"+
																	COLUMN_CFG_RODAPE_ESTEND
																	+ "  VARCHAR(200) DEFAULT ''"
																	+", "+
																	COLUMN_CFG_LOCAL_IMPOSTOS
																	+ "  INTEGER DEFAULT 1"
																	+", "+
																	COLUMN_CFG_RANGE_INICIAL
																	+ "  INTEGER DEFAULT 0"
																	+" ,"+
																	COLUMN_CFG_RANGE_FINAL
																	+ "  INTEGER DEFAULT 0"
																	+" ,"+
																	COLUMN_CFG_NOME_ESTACAO
																	+ "  VARCHAR(20) DEFAULT ''"
																	+", "+
																	COLUMN_CFG_IMPRIME_TKT
																	+ "  INTEGER DEFAULT 1"
																	+", "+
																	COLUMN_CFG_EXPEDICAO
																	+ "  INTEGER DEFAULT 0"
																	+", "+
																	COLUMN_CFG_TIMEOUTWS
																	+ "  INTEGER DEFAULT 20"
																	+" ,"+
																	COLUMN_CFG_IMP_DETALHADA
																	+ "  INTEGER DEFAULT 1"
																	+", "+
																	COLUMN_CFG_IS_TRIAL
																	+ "  INTEGER DEFAULT 0"
																	+", "+
																	COLUMN_CFG_TAXA_ENTREGA
																	+ "   DECIMAL(10,2) DEFAULT 0"
																	+", "+
																	COLUMN_CFG_ACRESC_ENTREGA
																	+ "   INTEGER DEFAULT 0"
																	+", "+
																	COLUMN_CFG_ACRESC_TICKET
																	+ "   INTEGER DEFAULT 1"
																	+", "+
																	COLUMN_CFG_ACRESC_BALCAO
																	+ "   INTEGER DEFAULT 1"
																	+", "+
																	COLUMN_CFG_MODULO_DELIVERY
																	+ "   INTEGER DEFAULT 0"
																	+", "+
																	COLUMN_CFG_URL_QRCODE_HOM
																	+ "   TEXT DEFAULT ''"																	
																	+", "+
																	COLUMN_CFG_URL_QRCODE_PROD
																	+ "   TEXT DEFAULT ''"																	
																	+", "+
																	COLUMN_CFG_URL_CHAVE_HOM
																	+ "   TEXT DEFAULT ''"
																	+", "+
																	COLUMN_CFG_URL_CHAVE_PROD
																	+ "   TEXT DEFAULT ''"
																	+" ,"+
																	COLUMN_CFG_TOKEN_VALIDADOR
																	+ "   TEXT DEFAULT ''"
																	+ " )";

	

	// Constructor

	public DBAdapter(Context ctx) {
		// Construction only stores the context. Nothing touches the database until open() is
		// called.
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new instance
	 * of the database. If it cannot be created, throw an exception to signal
	 * the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DBAdapter open() throws SQLException {
		// A new helper is built on every call, so calling open() twice leaves the first helper
		// unclosed and replaces it.
		mDbHelper = new DatabaseHelper(mCtx);
		// getWritableDatabase creates the file through onCreate, or migrates it through onUpgrade
		// or onDowngrade, before returning. That is where a missing or outdated schema gets fixed
		// up, and where an SQLException surfaces if the file cannot be opened.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	// Reports the state of the cached handle. It needs open() to have run first, since mDb starts
	// as null.
	public boolean isOpen() {
		return mDb.isOpen();
	}

	// Closing the helper also closes the connection that mDb points to. The reference in mDb is
	// kept, so isOpen() then returns false rather than throwing.
	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	/**
	 * Update a configuracao
	 */
	public long updateConfiguracao(String _id,
									String cfg_cabecalho,
									String cfg_rodape,
									double cfg_desc_max_item,
									double cfg_desc_max_conta,
									int cfg_imp_relatorio,
									int cfg_imp_conferencia,
									int cfg_imp_caixa,									
									int cfg_identifica_venda,
									int cfg_identificacao_obrig,
									int cfg_eh_servidor,
									String cfg_ip_servidor,
									String cfg_porta_servidor,
									double cfg_taxa,
									int cfg_digito_balanca,
									String cfg_balanca_marca,
									String cfg_balanca_pareamento,
									String cfg_tef_house					
									,int cfg_nfce_nu_inicial
									,int cfg_nfse_nu_inicial
									,int cfg_concentrador_sat
									,int cfg_nfe
									,int cfg_auto_servico
									,String cfg_auto_servico_msg
									,int cfg_auto_servico_touch
									,String cfg_bt_mp_nome
									,String cfg_bt_mp_mac
									,int cfg_imprime_tkt
									,int cfg_timeoutws
									,double cfg_taxa_entrega
									,int cfg_acresc_balcao
									,int cfg_acresc_ticket
									,int cfg_acresc_entrega
			) 
	{
		// Writes only the user-editable settings passed in. Every other configuration column keeps
		// its stored value. The return value is the number of rows changed: 0 when no row has the
		// given _id.
		ContentValues values = new ContentValues();
		values.put(COLUMN_CFG_CABECALHO, cfg_cabecalho);
		values.put(COLUMN_CFG_RODAPE, cfg_rodape);
		values.put(COLUMN_CFG_DESC_MAX_ITEM, cfg_desc_max_item);
		values.put(COLUMN_CFG_DESC_MAX_CONTA, cfg_desc_max_conta);
		values.put(COLUMN_CFG_IMP_RELATORIO, cfg_imp_relatorio);
		values.put(COLUMN_CFG_IMP_CAIXA, cfg_imp_caixa);
		values.put(COLUMN_CFG_IMP_CONFERENCIA, cfg_imp_conferencia);		
		values.put(COLUMN_CFG_IDENTIFICA_VENDA, cfg_identifica_venda);
		values.put(COLUMN_CFG_IDENTIFICA_OBRIG, cfg_identificacao_obrig);		
		values.put(COLUMN_CFG_EH_SERVIDOR, cfg_eh_servidor);
		values.put(COLUMN_CFG_IP_SERVIDOR, cfg_ip_servidor);
		values.put(COLUMN_CFG_PORTA_SERVIDOR, cfg_porta_servidor);
		values.put(COLUMN_CFG_TAXA, cfg_taxa);
		values.put(COLUMN_CFG_DIGITO_BALANCA, cfg_digito_balanca);
		values.put(COLUMN_CFG_BALANCA_MARCA, cfg_balanca_marca);
		values.put(COLUMN_CFG_BALANCA_PAREAMENTO, cfg_balanca_pareamento);
		values.put(COLUMN_CFG_TEF_HOUSE, cfg_tef_house);
		values.put(COLUMN_CFG_NFCE_NU_INICIAL, cfg_nfce_nu_inicial);
		values.put(COLUMN_CFG_NFSE_NU_INICIAL, cfg_nfse_nu_inicial);
		values.put(COLUMN_CFG_CONCENTRADOR_SAT, cfg_concentrador_sat);
		values.put(COLUMN_CFG_NFE, cfg_nfe);
		values.put(COLUMN_CFG_AUTO_SERVICO, cfg_auto_servico);
		values.put(COLUMN_CFG_AUTO_SERVICO_MSG, cfg_auto_servico_msg);
		values.put(COLUMN_CFG_AUTO_SERVICO_TOUCH, cfg_auto_servico_touch);		
		values.put(COLUMN_CFG_BT_MP_NOME, cfg_bt_mp_nome);
		values.put(COLUMN_CFG_BT_MP_MAC,cfg_bt_mp_mac);
		values.put(COLUMN_CFG_IMPRIME_TKT, cfg_imprime_tkt);
		values.put(COLUMN_CFG_TIMEOUTWS, cfg_timeoutws);
		values.put(COLUMN_CFG_TAXA_ENTREGA, cfg_taxa_entrega);
		values.put(COLUMN_CFG_ACRESC_BALCAO,cfg_acresc_balcao);
		values.put(COLUMN_CFG_ACRESC_TICKET,cfg_acresc_ticket);
		values.put(COLUMN_CFG_ACRESC_ENTREGA,cfg_acresc_entrega);
		 
		// The id is joined into the WHERE text rather than bound, so it must be a plain numeric
		// string; for the seeded row this is "1", giving the clause _id=1.
		return mDb.update(TABLE_CONFIGURACAO, values, COLUMN_ID + "=" + _id, null);
	}

	public long updatedtAcessoTablet(Date cfg_dtacesso)
	{
		ContentValues values = new ContentValues();
		// Stores the date as text in the yyyy/MM/dd pattern, which is the pattern getConfigs
		// parses. If either pattern changes, the stored value parses to null.
		values.put(COLUMN_CFG_DTACESSO, (new SimpleDateFormat("yyyy/MM/dd").format(cfg_dtacesso)));		 
		// No WHERE clause, so every row of configuracao is updated. The class treats the table as
		// holding the single row seeded with _id 1.
		return mDb.update(TABLE_CONFIGURACAO, values, null, null);
	}	
	
	public long updateCfgisTrial(boolean isTrial)
	{
		// The boolean is stored as an INTEGER because SQLite has no boolean type: true becomes 1
		// and false becomes 0, matching the default of 0 in the schema.
		ContentValues values = new ContentValues();
		if(isTrial)
		{
			values.put(COLUMN_CFG_IS_TRIAL,1);
		}
		else
		{
			values.put(COLUMN_CFG_IS_TRIAL,0);
		}
		 
		// Like the other single-setting updaters, this changes every configuration row and returns
		// how many were changed.
		return mDb.update(TABLE_CONFIGURACAO, values, null, null);
	}
	
	public long updateCfgShortCut(int valor)
	{
		ContentValues values = new ContentValues();
		// The value is stored as given, with no range check; the schema gives no default for this
		// column.
		values.put(COLUMN_CFG_OEM_SHORTCUT, valor);		 		
		return mDb.update(TABLE_CONFIGURACAO, values, null, null);
		
	}
	
	public long updateCfgDtLastSinc(String  sDateTime)
	{
		ContentValues values = new ContentValues();
		// The text is stored exactly as passed. Callers must use the format that readers of
		// cfg_dt_last_sinc expect, because this method does no formatting.
		values.put(COLUMN_CFG_DT_LAST_SINC, sDateTime);		 		
		return mDb.update(TABLE_CONFIGURACAO, values, null, null);
		
	}
	
	public Cursor getAllDadosToSync()
	{
		// Selects every validated code still flagged 0, meaning not yet uploaded. The 0 is a
		// constant, so nothing from outside reaches the SQL text.
		String sQuery = "select * from "+TABLE_VALIDA+" where val_sinc = " + 0+ " ";
		Cursor mCursor = mDbHelper.getReadableDatabase().rawQuery(sQuery, null);
		// The cursor is returned unpositioned and still open; the caller must iterate it and close
		// it.
		return mCursor;		 		
	}
	
	public long setSincDados(String sCodigoBarras)
	{
		ContentValues values = new ContentValues();
		// Marking uses the scanned code only. Every row with that val_cod_vale is flagged, even
		// when several rows share it with different product codes.
		values.put(COLUMN_VALIDA_SINC, 1);		 
		// The code is bound as a parameter. The return value is the number of rows flagged, and 0
		// means the code was not found.
		return mDb.update(TABLE_VALIDA, values, COLUMN_VALIDA_COD_VALE +"= ?", new String[] { String.valueOf(sCodigoBarras) });
		
	}
	
	// update TAB_INFO
	public long updateCfgTabInfo( String cfg_tab_fabricante,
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
			 						String cfg_tab_update
			 						)
	{
		// Stores a device and version description supplied by the caller; all thirteen values are
		// written as text, even size or version fields.
		ContentValues values = new ContentValues();
		values.put(COLUMN_CFG_TAB_FABRICANTE, cfg_tab_fabricante);
		values.put(COLUMN_CFG_TAB_MODELO, cfg_tab_modelo);
		values.put(COLUMN_CFG_TAB_TELA, cfg_tab_tela);
		values.put(COLUMN_CFG_TAB_ANDROID, cfg_tab_android);
		values.put(COLUMN_CFG_TAB_DMF, cfg_tab_dmf);
		values.put(COLUMN_CFG_TAB_MEMORIA, cfg_tab_memoria);
		values.put(COLUMN_CFG_TAB_ESPACO, cfg_tab_espaco);
		values.put(COLUMN_CFG_TAB_ESPACO_LIVRE, cfg_tab_espaco_livre);
		values.put(COLUMN_CFG_TAB_MAC_TAG, cfg_tab_mac_tag);
		
		values.put(COLUMN_CFG_TAB_VERSION_APK, cfg_tab_version_apk);
		values.put(COLUMN_CFG_TAB_VERSION_APK_BEFORE, cfg_tab_version_apk_before);
		values.put(COLUMN_CFG_TAB_VERSION_DB, cfg_tab_version_db);
		values.put(COLUMN_CFG_TAB_DTUPDATE, cfg_tab_update);
		
		// Updates every configuration row, with no WHERE clause, and returns the count of rows
		// changed.
		return mDb.update(TABLE_CONFIGURACAO, values,  null,null);
	}

	

	public boolean executeSQL(String SQL)
	{
		// Runs any statement on the cached handle. Failures are caught and only reported through
		// the false return value, with no exception and no log entry, so callers must check the
		// result.
		try
		{
			mDb.execSQL(SQL);
			return true;
		} catch (Exception e) {
		}
		return false;		
	}

	// Returns the configuration as a Configuracao. It first resets the shared CONFIGS to defaults,
	// so when the table is empty the caller gets those defaults, with an _id of -1 marking that no
	// row was read. It then replaces CONFIGS with an object built from the first row, when one
	// exists.
	public Configuracao getConfigs() {

		// reset configuracao
		CONFIGS.set_id(-1);				
		// The defaults below apply only while the table has no row; once a row is found, every
		// field comes from the database instead.
		CONFIGS.set_cfg_empresa_nome("");
		CONFIGS.set_cfg_empresa_id(0);
		CONFIGS.set_cfg_loja_nome("");
		CONFIGS.set_cfg_loja_id(0);
		CONFIGS.set_cfg_terminal_nome("");
		CONFIGS.set_cfg_terminal_id(0);
		CONFIGS.set_cfg_terminal_mac("");
		CONFIGS.set_cfg_senha_ws("");
		CONFIGS.set_cfg_cabecalho("");
		CONFIGS.set_cfg_rodape("");
		CONFIGS.set_cfg_desc_max_item(0);
		CONFIGS.set_cfg_desc_max_conta(0);
		CONFIGS.set_cfg_imp_relatorio(-1);
		CONFIGS.set_cfg_imp_caixa(-1);
		CONFIGS.set_cfg_termo_adesao(-1);
		CONFIGS.set_cfg_inst_inicial(-1);
		CONFIGS.set_cfg_identifica_venda(-1);
		CONFIGS.set_cfg_retaguarda(-1);
		CONFIGS.set_cfg_identifica_obrig(-1);
		CONFIGS.set_cfg_imp_conferencia(-1);
		CONFIGS.set_cfg_eh_servidor(-1);
		CONFIGS.set_cfg_ip_servidor("");
		CONFIGS.set_cfg_porta_servidor("");
		CONFIGS.set_cfg_taxa(0);
		CONFIGS.set_cfg_digitos_balanca(4);
		CONFIGS.set_cfg_nfce(0);
		CONFIGS.set_cfg_serie_nfce("");
		CONFIGS.set_cfg_tipo_ambiente("");
		// This second call overrides the empty string set on the line above, so the default
		// environment is the text Simulacao.
		CONFIGS.set_cfg_tipo_ambiente("Simulacao");
		CONFIGS.set_cfg_chave_nfce("");
		CONFIGS.set_cfg_chave_nfse("");
		CONFIGS.set_cfg_cod_municipio("");
		CONFIGS.set_cfg_cod_UF("");
		CONFIGS.set_cfg_cod_CRT("");
		CONFIGS.set_cfg_razao_social("");
		CONFIGS.set_cfg_nome_fantasia("");
		CONFIGS.set_cfg_cnpj("");
		CONFIGS.set_cfg_ie("");
		CONFIGS.set_cfg_im("");
		CONFIGS.set_cfg_end_logradouro("");
		CONFIGS.set_cfg_end_numero("");
		CONFIGS.set_cfg_end_bairro("");
		CONFIGS.set_cfg_end_cidade("");
		CONFIGS.set_cfg_end_uf("");
		CONFIGS.set_cfg_end_cep("");
		CONFIGS.set_cfg_token_id_nfce("");
		CONFIGS.set_cfg_token_nfce("");
		CONFIGS.set_cfg_balanca_marca("NENHUMA");
		CONFIGS.set_cfg_balanca_pareamento("");
		CONFIGS.set_cfg_tef_house("");
		// A null access date here matches what the row branch produces when the stored date is
		// missing or cannot be parsed.
		CONFIGS.set_cfg_dtacesso(null);		
		CONFIGS.set_cfg_eh_rede_card(-1);
		CONFIGS.set_cfg_modulo_food(-1);		
		CONFIGS.set_cfg_modulo_food_tag("Mesa");
		CONFIGS.set_cfg_sat(0);
		CONFIGS.set_cfg_marca_SAT("NENHUMA");
		CONFIGS.set_cfg_codigo_ativacao_SAT("0123456789");
		CONFIGS.set_cfg_numero_caixa_SAT("001");
		CONFIGS.set_cfg_signAC_SAT("");
		CONFIGS.set_cfg_email("");
		CONFIGS.set_cfg_telefone("");
		CONFIGS.set_cfg_chave_IBPT("");
		CONFIGS.set_cfg_nfse(0);
		CONFIGS.set_cfg_serie_nfse("");
		CONFIGS.set_cfg_whats_new(0);		
		CONFIGS.set_cfg_backup_sat(0);
		CONFIGS.set_cfg_concentrador_sat(0);

		CONFIGS.set_cfg_devolucao_dias(0);
		CONFIGS.set_cfg_devolucao_mensagem("");
		CONFIGS.set_cfg_informa_dinheiro(0);

		CONFIGS.set_cfg_oem_codigo(0);
		CONFIGS.set_cfg_oem_logo_home("");
		CONFIGS.set_cfg_oem_cor("");
		CONFIGS.set_cfg_oem_logo_pdv("");
		CONFIGS.set_cfg_oem_nome_cloud("");
		CONFIGS.set_cfg_oem_termo_adesao("");
		CONFIGS.set_cfg_oem_aviso_legal("");
		CONFIGS.set_cfg_oem_instrucoes("");
		CONFIGS.set_cfg_oem_cod_ref("");		
		CONFIGS.set_cfg_oem_logo_pdv("");
		CONFIGS.set_cfg_oem_icone("");
		CONFIGS.set_cfg_oem_nome_aplicativo("");
		CONFIGS.set_cfg_oem_logo_tablet("");
		CONFIGS.set_cfg_oem_shortcut(0);
		
		CONFIGS.set_cfg_nfe(0);
		
		CONFIGS.set_cfg_cor_btn_cad("");
		CONFIGS.set_cfg_cor_btn_cfg("");
		CONFIGS.set_cfg_cor_btn_con("");
		CONFIGS.set_cfg_cor_btn_sup("");
		CONFIGS.set_cfg_cor_btn_san("");
		CONFIGS.set_cfg_cor_btn_enc("");
		CONFIGS.set_cfg_cor_btn_rel("");
		CONFIGS.set_cfg_cor_btn_sai("");
		
		CONFIGS.set_cfg_auto_servico(0);
		CONFIGS.set_cfg_auto_servico_msg("");
		CONFIGS.set_cfg_auto_servico_touch(1);
		
		CONFIGS.set_cfg_bt_mp_nome("");
		CONFIGS.set_cfg_bt_mp_mac("");
		
		CONFIGS.set_cfg_dt_last_sinc("");
		
		CONFIGS.set_cfg_cabec_estend("");
		CONFIGS.set_cfg_rodape_estend("");
		
		CONFIGS.set_cfg_local_imposto(1);
		
		CONFIGS.set_cfg_range_inicial(0);
		CONFIGS.set_cfg_range_final(0);
		
		CONFIGS.set_cfg_nome_estacao("");
		CONFIGS.set_cfg_tab_version_apk("");
		
		CONFIGS.set_cfg_imprime_tkt(1);

		CONFIGS.set_cfg_timeoutws(20);
		
		CONFIGS.set_cfg_is_trial(0);
		
		CONFIGS.set_cfg_taxa_entrega(0);
		
		CONFIGS.set_cfg_acresc_balcao(1);
		CONFIGS.set_cfg_acresc_ticket(1);
		CONFIGS.set_cfg_acresc_entrega(0);
		
		CONFIGS.set_cfg_url_qrcode_hom("");
		CONFIGS.set_cfg_url_qrcode_prod("");
		CONFIGS.set_cfg_url_chave_hom("");
		CONFIGS.set_cfg_url_chave_prod("");
		
		

		// Lists each column by name instead of using *. LIMIT 1 keeps only one row even if the
		// table somehow holds more. The order of names does not matter, because every read below
		// looks its column up by name; but every column read must appear here, or
		// getColumnIndexOrThrow fails.
		String selectQuery = "SELECT "+ 
								COLUMN_ID + ","									+
								COLUMN_CFG_EMPRESA_NOME + ","					+
								COLUMN_CFG_EMPRESA_ID + ","						+
								COLUMN_CFG_LOJA_NOME + ","						+
								COLUMN_CFG_LOJA_ID + ","						+
								COLUMN_CFG_TERMINAL_NOME + ","					+
								COLUMN_CFG_TERMINAL_ID + ","					+
								COLUMN_CFG_TERMINAL_MAC + ","					+
								COLUMN_CFG_SENHA_WS + ","						+
								COLUMN_CFG_CABECALHO + ","						+
								COLUMN_CFG_RODAPE + ","							+
								COLUMN_CFG_DESC_MAX_ITEM + ","					+
								COLUMN_CFG_DESC_MAX_CONTA + ","					+
								COLUMN_CFG_IMP_RELATORIO + ","					+
								COLUMN_CFG_IMP_CAIXA + ","						+
								COLUMN_CFG_TERMO_ADESAO + ","					+
								COLUMN_CFG_INST_INICIAL + ","					+
								COLUMN_CFG_IDENTIFICA_VENDA + ","				+
								COLUMN_CFG_RETAGUARDA + ","						+
								COLUMN_CFG_IDENTIFICA_OBRIG + ","				+
								COLUMN_CFG_IMP_CONFERENCIA + ","				+
								COLUMN_CFG_EH_SERVIDOR + ","					+
								COLUMN_CFG_IP_SERVIDOR + ","					+
								COLUMN_CFG_PORTA_SERVIDOR + ","					+
								COLUMN_CFG_TAXA + ","							+
								COLUMN_CFG_DIGITO_BALANCA + ","					+
								COLUMN_CFG_NFCE + ","							+
								COLUMN_CFG_SERIE_NFCE + ","						+
								COLUMN_CFG_TIPO_AMBIENTE + ","					+
								COLUMN_CFG_CHAVE_NFCE + ","						+								
								COLUMN_CFG_CHAVE_NFSE + ","						+								
								COLUMN_CFG_COD_MUNICIPIO + ","					+																
								COLUMN_CFG_COD_UF + ","							+
								COLUMN_CFG_COD_CRT + ","						+
								COLUMN_CFG_RAZAO_SOCIAL + ","					+								
								COLUMN_CFG_NOME_FANTASIA + ","					+								
								COLUMN_CFG_CNPJ + ","							+
								COLUMN_CFG_IE + ","								+
								COLUMN_CFG_IM + ","								+								
								COLUMN_CFG_END_LOGRADOURO + ","					+								
								COLUMN_CFG_END_NUMERO + ","						+								
								COLUMN_CFG_END_BAIRRO + ","						+								
								COLUMN_CFG_END_CIDADE + ","						+								
								COLUMN_CFG_END_UF + ","							+								
								COLUMN_CFG_END_CEP + ","						+
								COLUMN_CFG_TOKEN_ID_NFCE + ","					+
								COLUMN_CFG_TOKEN_NFCE + ","						+
								COLUMN_CFG_BALANCA_MARCA + ","					+
								COLUMN_CFG_BALANCA_PAREAMENTO + ","				+
								COLUMN_CFG_TEF_HOUSE + ","						+
								COLUMN_CFG_DTACESSO + ","						+
								COLUMN_CFG_EH_REDE_CARD + ","					+
								COLUMN_CFG_MODULO_FOOD + ","					+
								COLUMN_CFG_MODULO_FOOD_TAG + ","				+
								COLUMN_CFG_SAT + ","							+
								COLUMN_CFG_MARCA_SAT + ","						+
								COLUMN_CFG_CODIGO_ATIVACAO_SAT + ","			+
								COLUMN_CFG_NUMERO_CAIXA_SAT + ","				+
								COLUMN_CFG_SIGNAC_SAT + ","						+
								COLUMN_CFG_EMAIL + ","							+		
								COLUMN_CFG_TELEFONE + ","						+				
								COLUMN_CFG_CHAVE_IBPT + ","						+							
								COLUMN_CFG_NFSE + ","							+							
								COLUMN_CFG_SERIE_NFSE + ","						+
								COLUMN_CFG_WHATS_NEW + ","						+
								COLUMN_CFG_BACKUP_SAT + ","						+
								COLUMN_CFG_CONCENTRADOR_SAT + ", "				+
								COLUMN_CFG_DEVOLUCAO_DIAS + ", "				+
								COLUMN_CFG_DEVOLUCAO_MENSAGEM + ", "				+
								COLUMN_CFG_INFORMA_DINHEIRO + ", "				+
								COLUMN_CFG_TAB_FABRICANTE + ", "			+
								COLUMN_CFG_TAB_MODELO + ", "			+
								COLUMN_CFG_TAB_TELA + ", "			+
								COLUMN_CFG_TAB_ANDROID + ", "			+
								COLUMN_CFG_TAB_DMF + ", "			+
								COLUMN_CFG_TAB_MEMORIA + ", "			+
								COLUMN_CFG_TAB_ESPACO + ", "			+
								COLUMN_CFG_TAB_ESPACO_LIVRE + ", "			+
								COLUMN_CFG_TAB_MAC_TAG + ", "			+
								COLUMN_CFG_TAB_VERSION_APK + ", "			+
								COLUMN_CFG_TAB_VERSION_APK_BEFORE + ", "			+
								COLUMN_CFG_TAB_VERSION_DB + ", "			+
								COLUMN_CFG_TAB_DTUPDATE + ", "			+								
								COLUMN_CFG_OEM_CODIGO + ", "			+
								COLUMN_CFG_OEM_LOGO_HOME + ", "			+
								COLUMN_CFG_OEM_COR + ", "						+
								COLUMN_CFG_OEM_NOME_PDV + ", "					+
								COLUMN_CFG_OEM_NOME_CLOUD + ", "			+
								COLUMN_CFG_OEM_TERMO_ADESAO + ", "			+
								COLUMN_CFG_OEM_AVISO_LEGAL + ", "			+
								COLUMN_CFG_OEM_INSTRUCOES + ", "			+
								COLUMN_CFG_OEM_COD_REF + ", "			+
								COLUMN_CFG_OEM_LOGO_PDV + ", "			+
								COLUMN_CFG_OEM_ICONE + ", "			+
								COLUMN_CFG_OEM_NOME_APLICATIVO + ", "			+
								COLUMN_CFG_OEM_LOGO_TABLET + ", "			+
								COLUMN_CFG_OEM_SHORTCUT + ","								+
								COLUMN_CFG_NFE + ", "								+
								COLUMN_CFG_OEM_FONE_COMERCIAL + ","			+
								COLUMN_CFG_OEM_FONE_SUPORTE + ","			+
								COLUMN_CFG_OEM_SKYPE + ","			+
								COLUMN_CFG_OEM_EMAIL + ","			+
								COLUMN_CFG_OEM_SITE + ", "			+

								COLUMN_CFG_COR_BTN_CAD + ", "			+
								COLUMN_CFG_COR_BTN_CFG + ", "			+
								COLUMN_CFG_COR_BTN_CON + ", "			+
								COLUMN_CFG_COR_BTN_SUP + ", "			+
								COLUMN_CFG_COR_BTN_SAN + ", "			+
								COLUMN_CFG_COR_BTN_VEN + ", "			+
								COLUMN_CFG_COR_BTN_ENC + ", "			+
								COLUMN_CFG_COR_BTN_REL + ", "			+
								COLUMN_CFG_COR_BTN_SAI + ", "			+
								COLUMN_CFG_AUTO_SERVICO + ", "			+
								COLUMN_CFG_AUTO_SERVICO_MSG + " ,"		+	
								COLUMN_CFG_AUTO_SERVICO_TOUCH + " ,"		+
								COLUMN_CFG_BT_MP_NOME + " ,"				+
								COLUMN_CFG_BT_MP_MAC + " ,"				+
								COLUMN_CFG_DT_LAST_SINC + ", "			+
								
								COLUMN_CFG_CABEC_ESTEND + ", "			+
								COLUMN_CFG_RODAPE_ESTEND + ", "			+
								
								COLUMN_CFG_LOCAL_IMPOSTOS + ", "	+
								
								COLUMN_CFG_RANGE_INICIAL + ", "		+
								COLUMN_CFG_RANGE_FINAL + ", "		+
								
								COLUMN_CFG_NOME_ESTACAO + ", "	+		
								
								COLUMN_CFG_IMPRIME_TKT + ", "	+
								
								COLUMN_CFG_EXPEDICAO + ", "	+
								
								COLUMN_CFG_TIMEOUTWS + ", "	+																

								COLUMN_CFG_IMP_DETALHADA + " ,"	+

								COLUMN_CFG_IS_TRIAL + ", "			+
								
								COLUMN_CFG_TAXA_ENTREGA + ", "			+
								
								COLUMN_CFG_ACRESC_BALCAO + ", "			+
								COLUMN_CFG_ACRESC_TICKET + ", "			+
								COLUMN_CFG_ACRESC_ENTREGA + ", "			+
								
								COLUMN_CFG_MODULO_DELIVERY + ", "					+
								
								COLUMN_CFG_URL_QRCODE_HOM + ", "       +
								COLUMN_CFG_URL_QRCODE_PROD + ", "      +
								COLUMN_CFG_URL_CHAVE_HOM + ", "        +
								COLUMN_CFG_URL_CHAVE_PROD				+								
								", "                                   +
								COLUMN_CFG_TOKEN_VALIDADOR 
								
								+ "  FROM " + TABLE_CONFIGURACAO+" LIMIT 1";

		// Uses the helper's connection. This is the same connection open() cached, so the method
		// still requires open() to have run.
		SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// only the first row is read
		if (cursor.moveToFirst()) {
			
			// Stays null when the stored date is empty or NULL, or does not follow yyyy/MM/dd. The
			// catch covers both the parse error and the exception raised for a null string.
			Date  dt_acesso = null;
			try {
				// Expects text such as the value written by updatedtAcessoTablet or
				// insertSomeConfiguracao, that is year/month/day with slashes and zero padding.
				dt_acesso = new SimpleDateFormat("yyyy/MM/dd").parse(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_DTACESSO)));
			} catch (Exception e) {
			}

			// The arguments are positional, so their order must follow the Configuracao
			// constructor exactly; reordering the SELECT is harmless, but reordering these reads
			// is not. The early reads use getColumnIndex, which yields -1 for a missing column,
			// while the later ones throw instead. A NULL integer column is read by getInt as 0,
			// and a NULL text column by getString as null.
			CONFIGS = new Configuracao(
					cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_EMPRESA_NOME)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_EMPRESA_ID)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_LOJA_NOME)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_LOJA_ID)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_TERMINAL_NOME)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_TERMINAL_ID)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_TERMINAL_MAC)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_SENHA_WS)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_CABECALHO)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_RODAPE)),
					cursor.getDouble(cursor.getColumnIndex(COLUMN_CFG_DESC_MAX_ITEM)),
					cursor.getDouble(cursor.getColumnIndex(COLUMN_CFG_DESC_MAX_CONTA)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_IMP_RELATORIO)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_IMP_CAIXA)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_TERMO_ADESAO)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_INST_INICIAL)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_IDENTIFICA_VENDA)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_RETAGUARDA)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_IDENTIFICA_OBRIG)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_IMP_CONFERENCIA)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_EH_SERVIDOR)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_IP_SERVIDOR)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_PORTA_SERVIDOR)),
					cursor.getDouble(cursor.getColumnIndex(COLUMN_CFG_TAXA)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_DIGITO_BALANCA)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_NFCE)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_SERIE_NFCE)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_TIPO_AMBIENTE)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_CHAVE_NFCE)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_CHAVE_NFSE)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_COD_MUNICIPIO)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_COD_UF)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_COD_CRT)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_RAZAO_SOCIAL)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_NOME_FANTASIA)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_CNPJ)),									
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_IE)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_IM)),								
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_END_LOGRADOURO)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_END_NUMERO)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_END_BAIRRO)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_END_CIDADE)),					
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_END_UF)),									
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_END_CEP)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_TOKEN_ID_NFCE)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_TOKEN_NFCE)),		
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_BALANCA_MARCA)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_BALANCA_PAREAMENTO)),		
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_TEF_HOUSE)),													
					dt_acesso,																			
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_EH_REDE_CARD)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_MODULO_FOOD)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_MODULO_FOOD_TAG)),
					
					cursor.getInt(cursor.getColumnIndex(COLUMN_CFG_SAT)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_MARCA_SAT)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_CODIGO_ATIVACAO_SAT)),
					cursor.getString(cursor.getColumnIndex(COLUMN_CFG_NUMERO_CAIXA_SAT)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_SIGNAC_SAT)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_EMAIL)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TELEFONE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_CHAVE_IBPT)),					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_NFSE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_SERIE_NFSE)),					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_WHATS_NEW)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_BACKUP_SAT)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_CONCENTRADOR_SAT)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_DEVOLUCAO_DIAS)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_DEVOLUCAO_MENSAGEM )),					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_INFORMA_DINHEIRO)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_FABRICANTE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_MODELO)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_TELA)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_ANDROID)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_DMF)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_MEMORIA)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_ESPACO)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_ESPACO_LIVRE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_MAC_TAG)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_VERSION_APK)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_VERSION_APK_BEFORE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_VERSION_DB)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAB_DTUPDATE)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_CODIGO)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_LOGO_HOME)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_COR)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_NOME_PDV )),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_NOME_CLOUD )),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_TERMO_ADESAO)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_AVISO_LEGAL)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_INSTRUCOES)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_COD_REF)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_LOGO_PDV)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_ICONE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_NOME_APLICATIVO)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_LOGO_TABLET)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_SHORTCUT)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_NFE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_FONE_COMERCIAL)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_FONE_SUPORTE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_SKYPE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_EMAIL)),					
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_OEM_SITE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_CAD)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_CFG)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_CON)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_SUP)),	
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_SAN)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_VEN)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_ENC)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_REL)),				
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_COR_BTN_SAI)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_AUTO_SERVICO)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_AUTO_SERVICO_MSG)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_AUTO_SERVICO_TOUCH)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_BT_MP_NOME)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_BT_MP_MAC)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_DT_LAST_SINC)),
					
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_CABEC_ESTEND)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_RODAPE_ESTEND)),
					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_LOCAL_IMPOSTOS)),
					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_RANGE_INICIAL)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_RANGE_FINAL)),
					
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_NOME_ESTACAO)),
					   
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_IMPRIME_TKT)),
					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_EXPEDICAO)),
					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_TIMEOUTWS)),

					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_IMP_DETALHADA)),
					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_IS_TRIAL)),
					
					cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CFG_TAXA_ENTREGA)),
					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_ACRESC_BALCAO)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_ACRESC_TICKET)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_ACRESC_ENTREGA)),
					
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CFG_MODULO_DELIVERY)),
					
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_URL_QRCODE_HOM)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_URL_QRCODE_PROD)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_URL_CHAVE_HOM)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_URL_CHAVE_PROD)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CFG_TOKEN_VALIDADOR))
			
					);
		}
		// Closed on both paths. The values were copied into CONFIGS before this point, so nothing
		// depends on the cursor afterwards.
		cursor.close();
		

		// Returns the shared object, not a copy, so changes a caller makes to it are visible to
		// every other reader of CONFIGS.
		return CONFIGS;
	}

	// Runs an arbitrary SELECT supplied by the caller. The text is used as given, with no bound
	// arguments.
	public Cursor execSQLQuery(String selectQuery) {

		SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// An empty result returns null instead of an empty cursor, so callers test for null rather
		// than calling moveToFirst. The unused cursor is dropped here without being closed.
		if (cursor.moveToFirst() == false) {
			cursor = null;
		}

		// When not null, the cursor already sits on its first row, so a caller should read that
		// row before calling moveToNext.
		return cursor;
	}

	// Unlike executeSQL, this variant lets any SQLException propagate to the caller.
	public void execSQLCRUD(String Query) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL(Query);
	}

	// ---insert default configuracao ---
	public void insertSomeConfiguracao() {

		// Seeds configuration row 1 with placeholder values. Because of INSERT OR REPLACE, running
		// it again deletes the existing row 1 and inserts a fresh one. Columns not in this list,
		// such as cfg_token_validador, cfg_senha_ws and cfg_identifica_venda, are not kept from
		// the old row: they take their schema DEFAULT, or NULL when none is declared. The column
		// list and the value list below are matched by position, so adding a column means adding a
		// value at the same position.
		String selectQuery = "INSERT OR REPLACE INTO "
						+ TABLE_CONFIGURACAO
						+ "("
						+ "_id,"
						+ COLUMN_CFG_EMPRESA_NOME 		+ ","
						+ COLUMN_CFG_EMPRESA_ID 		+ ","
						+ COLUMN_CFG_LOJA_NOME 			+ ","
						+ COLUMN_CFG_LOJA_ID 			+ ","
						+ COLUMN_CFG_TERMINAL_NOME 		+ ","
						+ COLUMN_CFG_TERMINAL_ID 		+ ","
						+ COLUMN_CFG_TERMINAL_MAC 		+ ","					
						+ COLUMN_CFG_CABECALHO 			+ ","
						+ COLUMN_CFG_RODAPE 			+ ","
						+ COLUMN_CFG_DESC_MAX_ITEM 		+ ","
						+ COLUMN_CFG_DESC_MAX_CONTA 	+ ","
						+ COLUMN_CFG_IMP_RELATORIO 		+ ","
						+ COLUMN_CFG_IMP_CAIXA 			+ ","
						+ COLUMN_CFG_TERMO_ADESAO 		+ ","
						+ COLUMN_CFG_INST_INICIAL 		+ ","
						+ COLUMN_CFG_RETAGUARDA 		+ ","
						+ COLUMN_CFG_IDENTIFICA_OBRIG 	+ ","
						+ COLUMN_CFG_IMP_CONFERENCIA		+ ","
						+ COLUMN_CFG_EH_SERVIDOR 		+ ","
						+ COLUMN_CFG_IP_SERVIDOR		+ ","
						+ COLUMN_CFG_PORTA_SERVIDOR 	+ " ,"
						+ COLUMN_CFG_TAXA 				+ " ,"
						+ COLUMN_CFG_DIGITO_BALANCA 	+ " ,"
						+ COLUMN_CFG_NFCE 				+ " ,"
						+ COLUMN_CFG_SERIE_NFCE 		+ " ,"
						+ COLUMN_CFG_TIPO_AMBIENTE 		+ " ,"
						+ COLUMN_CFG_CHAVE_NFCE 		+ " ,"					
						+ COLUMN_CFG_CHAVE_NFSE 		+ " ,"					
						+ COLUMN_CFG_COD_MUNICIPIO 		+ " ,"																
						+ COLUMN_CFG_COD_UF 			+ " ,"
						+ COLUMN_CFG_COD_CRT 			+ " ,"
						+ COLUMN_CFG_RAZAO_SOCIAL 		+ " ,"					
						+ COLUMN_CFG_NOME_FANTASIA 		+ " ,"					
						+ COLUMN_CFG_CNPJ 				+ " ,"
						+ COLUMN_CFG_IE 				+ " ,"
						+ COLUMN_CFG_IM 				+ " ,"					
						+ COLUMN_CFG_END_LOGRADOURO		+ " ,"					
						+ COLUMN_CFG_END_NUMERO 		+ " ,"					
						+ COLUMN_CFG_END_BAIRRO 		+ " ,"					
						+ COLUMN_CFG_END_CIDADE 		+ " ,"					
						+ COLUMN_CFG_END_UF 			+ " ,"					
						+ COLUMN_CFG_END_CEP 			+ " ,"
						+ COLUMN_CFG_TOKEN_ID_NFCE 		+ " ,"
						+ COLUMN_CFG_TOKEN_NFCE 		+ " ,"
						+ COLUMN_CFG_BALANCA_MARCA 		+ " ,"
						+ COLUMN_CFG_BALANCA_PAREAMENTO + " ,"
						+ COLUMN_CFG_TEF_HOUSE 			+ " ,"
						+ COLUMN_CFG_DTACESSO 			+ " ,"
						+ COLUMN_CFG_EH_REDE_CARD 		+ " ,"
						+ COLUMN_CFG_MODULO_FOOD 		+ " ,"
						+ COLUMN_CFG_MODULO_FOOD_TAG 	+ " ,"
						+ COLUMN_CFG_SAT 				+ ","					
						+ COLUMN_CFG_MARCA_SAT 			+ "," 					
						+ COLUMN_CFG_CODIGO_ATIVACAO_SAT+ "," 					
						+ COLUMN_CFG_NUMERO_CAIXA_SAT 	+ "," 					
						+ COLUMN_CFG_SIGNAC_SAT 		+ "," 						
						+ COLUMN_CFG_EMAIL 				+ "," 						
						+ COLUMN_CFG_TELEFONE 			+ "," 						
						+ COLUMN_CFG_CHAVE_IBPT 		+ "," 						
						+ COLUMN_CFG_NFSE 				+ "," 						
						+ COLUMN_CFG_SERIE_NFSE			+ ","
						+ COLUMN_CFG_NFCE_NU_INICIAL	+ ","
						+ COLUMN_CFG_NFSE_NU_INICIAL	+ ","
						+ COLUMN_CFG_OEM_CODIGO			+ ","
						+ COLUMN_CFG_OEM_LOGO_HOME		+ ","
						+ COLUMN_CFG_OEM_COR			+ ","
						+ COLUMN_CFG_OEM_NOME_PDV		+ ","
						+ COLUMN_CFG_OEM_NOME_CLOUD		+ ","
						+ COLUMN_CFG_OEM_TERMO_ADESAO	+ ","
						+ COLUMN_CFG_OEM_AVISO_LEGAL	+ ","
						+ COLUMN_CFG_OEM_INSTRUCOES		+ ","
						+ COLUMN_CFG_OEM_COD_REF		+ ","
						+ COLUMN_CFG_OEM_LOGO_PDV 		+ ","						
						+ COLUMN_CFG_OEM_ICONE 			+ ","						
						+ COLUMN_CFG_OEM_NOME_APLICATIVO + " "
						+ ") VALUES (" 
						+1+ ",'"
						+ "Empresa Modelo" + "',"
						+1+ ",'"
						+ "Loja Modelo" + "',"
						+0+ ",'"
						+ "Terminal Caixa" + "',"
						+ "-1"+ ",'"
						+ "" + "','"
						+ "Tablet Varejo" + "', '"
						+ "www.loja-modelo.example"+ "',"					
						+ "0.00" + ","//desc item max
						+ "0.00" + ","//desc conta
						+ 1 + ""//imp relat
						+ ","
						+ 1 + ""//imp caixa
						+ ","
						+ 0 + ""//termo adesao
						+ ","
						+ 0 + ""//inst inicial
						+ ","
						+ 0 + ""//retaguarda
						+ ","
						+ 0 + ""//identifica obrig
						+ ","
						+ 0 + ""//imp conferencia
						+","
						+0+ ""//eh_server
						+ ",'"
						+ "192.192.192.192" + "','"
						+ "8888" + "',"
						+ 0 + ""//taxa
						+ ", "
						+ 4 + ""//digito balanca
						+ ", "
						+ 0 + ""//cfg_nfce
						+ " ,          '" + "0"  		//cfg_serie_nfce
						+ "', '" + "Simulação"  		//cfg_tipo_ambiente
						+ "','" + "1234567890"  		//cfg_chave_nfce
						+ "','" + "1234567890"  		//cfg_chave_nfse
						+ "','" + "000000"  		//cfg_cod_municipio
						+ "','" + "00"  			//cfg_cod_uf
						+ "','" + "0"  				//cfg_cod_crt
						+ "','" + "Razao Social"  	//cfg_razao_social
						+ "','" + "Nome Fantasia"  	//cfg_nome_fantasia
						+ "','" + "00000000000000"  //cfg_cnpj
						+ "','" + "Isento"  		//cfg_ie
						+ "','" + "Nenhuma"  		//cfg_im
						+ "','" + "Logradouro"  	//cfg_end_logradouro
						+ "','" + "S/N"  			//cfg_end_numero
						+ "','" + "Bairro"  		//cfg_end_bairro
						+ "','" + "Cidade"  		//cfg_end_cidade
						+ "','" + "UF"  			//cfg_end_uf
						+ "','" + "00000-000"   	//cfg_end_cep
						+ "', '"+ "0" + "'"			//cfg_token_id_nfce
						+ ", '"+ "" + "'"  			//cfg_token_nfce
						+ ", '"+ "NENHUMA" + "'"  	//cfg_balanca_marca
						+ ", '"+ "" + "'"  			//cfg_balanca_pareamento
						+ ",'"+ "NTK" + "', "  		//cfg_tef_house
						+ "'" + (new SimpleDateFormat("yyyy/MM/dd").format(new Date())) + "'"//cfg_dtacesso
						+ ", "+ 0 	+ ""            //cfg_eh_rede_card
						+ ", "+ 0 	+ ""            //cfg_modulo_food
						+ ", "+ "'Mesa'"            //cfg_modulo_food_tag
						+ ", "+ 0 	+ ""            //cfg_sat
						+ ", '"+ "NENHUM" 		+ "', "   //cfg_marca_sat
						+ "'"+ "012345678" 		+ "', "   //cfg_codigo_ativacao_sat
						+ "'"+ "001" 			+ "', "   //cfg_numero_caixa_sat
						+ "'"+ "SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT" //cfg_signac_sat
						+ "','"+ "seuemail@seudominio.com" 			+ "',"   //cfg_email
						+ "'"+ "11 1111-1111" 			+ "','"   //cfg_telefone						
						+ "',"+ 0 + ""            //cfg_nfse
						+ ",'"+ "0" 		+ "',"   //cfg_serie_nfse
						+ ""+ 0 	+ ""			  //cfg_nfce_nu_inicial
						+ ", "+ 0 	+ ""			  //cfg_nfse_nu_inicial
						+ ","+ 0	+ ""			  //cfg_oem_codigo
						+ ",'"+""	+ "',"			  //cfg_oem_logo_home
						+ "'"+""	+ "',"			  //cfg_oem_cor
						+ "'"+""	+ "',"			  //cfg_oem_nome_pdv
						+ "'"+""	+ "',"			  //cfg_oem_nome_cloud
						+ "'"+""	+ "',"			  //cfg_oem_termo_adesao
						+ "'"+""	+ "',"			  //cfg_oem_aviso_legal
						+ "'"+""	+ "',"			  //cfg_oem_instrucoes
						+ "'"+""	+ "',"			  //cfg_oem_cod_ref
						+ "'"+""	+ "',"			  //cfg_oem_logo_pdv
						+ "'"+""	+ "',"			  //cfg_oem_icone
						+ "'"+""	+ "'"			  //cfg_oem_nome_aplicativo

						+ " )";
		
		// execSQL runs on this connection even though it was obtained through getReadableDatabase,
		// because the helper returns the writable connection once it has been opened that way.
		SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
		db.execSQL(selectQuery);
	}
	

	// ---retrieves all the configuracoes---
	public Cursor fetchAllConfiguracao() {

		// Returns every column of every configuration row. Unlike getConfigs, nothing is copied
		// into CONFIGS.
		String selectQuery = "select * from configuracao";

		SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// The cursor comes back positioned on its first row when one exists; the caller must close
		// it.
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}
	


	/*
	 * Bulk Insert or Replace PRODUTOS and CONFIGURACAO
	 */
	public void InsertOrReplaceProdutosnConfiguracaoBulk(DadosValidador dadosvalidador, String sTokenValidador, String sSenhaWebService) {

		// Replaces the whole product list and writes the account data as one transaction. Either
		// every step below commits, or none does.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Everything up to endTransaction commits only if setTransactionSuccessful is reached. Any
		// exception before that rolls back the delete as well, so the old product list survives a
		// failed load.
		db.beginTransaction();

		try {
			// Clears all products first, so products missing from the new data disappear instead
			// of lingering beside it.
			db.execSQL("delete  from produto");
			

			int iCodEmpresa= dadosvalidador.getCodempresa();
			int iLojaId=dadosvalidador.getLojaid();			
			int icodOEM= dadosvalidador.getCodOEM();			
			
			// The three integers are joined straight into the SQL text, while the password and
			// token are bound as parameters. With no WHERE clause, every configuration row
			// receives these values.
			String sSqlConfig= "update configuracao " +
						 "set "+COLUMN_CFG_EMPRESA_ID+"="+iCodEmpresa+", "+  
						 		COLUMN_CFG_LOJA_ID+"="+	   iLojaId+", "+ 
						 		COLUMN_CFG_OEM_CODIGO+"="+ icodOEM+", "+
						 		COLUMN_CFG_SENHA_WS+"=?, "+
						 		COLUMN_CFG_TOKEN_VALIDADOR+"=?";
			
			// String.valueOf on a null String reference produces the text "null", so a missing
			// password or token is stored as that four-letter word rather than as SQL NULL.
			db.execSQL(sSqlConfig, new Object[] { String.valueOf(sSenhaWebService), String.valueOf(sTokenValidador) });
		

			// A null array here throws on the .length below; the catch then rolls everything back
			// and rethrows.
			DadosValidador.produtos[] produto = dadosvalidador.getProdutos();
			

			// Each product becomes one INSERT OR REPLACE keyed on _id. If two items share the same
			// getCodigo value, the later one overwrites the earlier one.
			for (int i=0; i< produto.length;i++)
			{
				//Prepare time format
				String sdt_alt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
				// _id comes from getCodigo, joined in as a literal, and prod_codigo from
				// getCodProduto. Both description columns receive the same getNome value. Unit,
				// group and price get fixed values: 'UN', 0, and 0.0, which is how Java renders
				// the 0.00 literal. The timestamp is taken per item, so items in one load can
				// differ by a second.
				String sql = "INSERT OR REPLACE INTO "
						+ TABLE_PRODUTO
									+ "("+COLUMN_ID  							+ ","
									+ COLUMN_PROD_CODIGO  				+ ","
									+ COLUMN_PROD_DESC_CUPOM  			+ ","
									+ COLUMN_PROD_DESC_DETAL  			+ ","
									+ COLUMN_PROD_UN 					+ ","
									+ COLUMN_PROD_GRUP_ID 				+ ","
									+ COLUMN_PROD_PRECO 				+ ","
									+ COLUMN_PROD_DT_ALT 				+ ") VALUES ("
									
									+ produto[i].getCodigo()                                        + ","
									+ "?"                                      + ","
									+ "?"                      + ","
									+ "?"                      + ",'"
									+ "UN"           		+ "',"
									+ String.valueOf(0)     	+ ","
									+ 0.00           		+ ",'"
									+ sdt_alt               + "')";
									
					// The three bound values fill the placeholders in order: product code, short
					// description, detailed description.
					db.execSQL(sql, new Object[] { String.valueOf(produto[i].getCodProduto()),
							String.valueOf(produto[i].getNome()), String.valueOf(produto[i].getNome()) });
			}						
			// Marks the transaction as successful. Nothing may throw between this call and
			// endTransaction, or the commit would be lost.
			db.setTransactionSuccessful();
			
			

		} catch (Exception e) {
			// A failure is reported three ways: printed, logged under ERRO_Produtos, and written
			// to the app's log file through Utils.createLogFile.
			e.printStackTrace();
			Log.e("ERRO_Produtos", e.toString());
			Utils.createLogFile("Tab_Produtos_Error " + e.getMessage());
			// Rethrown unchecked, so the caller sees the failure. By then the finally block has
			// already ended the transaction without success, which rolls the changes back.
			throw new RuntimeException(e);
		} finally {
			// Always runs; it commits only when setTransactionSuccessful was reached and rolls
			// back otherwise.
			db.endTransaction();
		}
	}
	
	// Returns the short description of the first product whose prod_codigo equals the given code
	// after leading zeros are removed. When no product matches, it returns the error text below.
	public String getProdutoDescricao(String sCodigo)
	{
		// Return value for the not-found case. The (ERRO) prefix matches the other lookup methods,
		// so callers can tell failure apart by that prefix.
		String sRetorno = "(ERRO) Produto não encontrado";
		String selectQuery = "select * from "+DBAdapter.TABLE_PRODUTO +  " " +
								 "where "+"prod_codigo=? " +
								 "limit 1";								 
		
		// The pattern removes leading zeros but keeps a lone zero: "000123" becomes "123", and
		// "000" becomes "0", because the lookahead stops the match before the end of the string. A
		// null code throws NullPointerException here.
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery(selectQuery, new String[] { sCodigo.replaceFirst("^0+(?!$)", "") });
		// Only the first matching row is read; LIMIT 1 guarantees there is at most one.
		if(cursor != null && cursor.moveToFirst())
		{
			sRetorno = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PROD_DESC_CUPOM));
		}		
		// The cursor is closed before returning, on both the found and the not-found path.
		cursor.close();
		return sRetorno;		
	}
	
	// Validates a scanned code and returns a message for display. A code already present in valida
	// yields an (ERRO) reuse message with the product description and the stored timestamp. A new
	// code whose characters 3 to 5 match a product is recorded, and an (OK) message is returned. A
	// new code with no matching product yields an empty string and records nothing.
	public String validaTokenVale(String sBarCode)
	{
		
		
		// Reuse is decided on val_cod_vale alone, whatever product code was stored with it.
		String selectQuery = "select * from valida " +
							 "where val_cod_vale=? " +
							 "limit 1" ;
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// String.valueOf turns a null code into the text "null", so the query still runs rather
		// than failing on the bind.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(sBarCode) });
		if(cursor != null)
		{
			// Reuse branch: the code was already validated at least once.
			if(cursor.moveToFirst())
			{
				String prod_desc_cupom = "";
				try 
				{
					String sqlProduto = "select * from produto where prod_codigo=? limit 1";				
					// The product code is taken from positions 3 to 5 of the scanned code, so
					// "ABC123XYZ" looks up product "123". In this branch a code shorter than six
					// characters makes substring throw; the catch below swallows that and leaves
					// the description empty.
					Cursor c = db.rawQuery(sqlProduto, new String[] { sBarCode.substring(3,6) });
					if (c.moveToFirst()) 
					{
						prod_desc_cupom  =  c.getString(c.getColumnIndexOrThrow("prod_desc_cupom"));
					}
					c.close();
					
				}catch (Exception e)
				{
					
				}				
				// The stored validation time is read before the cursor is closed. It is returned
				// as text in the yyyy/MM/dd HH:mm:ss pattern written at the first validation.
				String val_dt_alt = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALIDA_PROD_DT_ALT));
				cursor.close();
				// The message has three lines: status, product description (possibly empty), and
				// first validation time.
				return "(ERRO) Produto Reutilizado\n"+prod_desc_cupom +"\n"+val_dt_alt;				
			}
			else
			{
				// New-code branch. The valida cursor is closed before the product query, since its
				// result is no longer needed.
				String sqlProduto = "select * from produto where prod_codigo=? limit 1";				
				cursor.close();
				// Same positions 3 to 5 as the reuse branch, but with no try block here. A code
				// shorter than six characters throws StringIndexOutOfBoundsException straight to
				// the caller.
				Cursor c = db.rawQuery(sqlProduto, new String[] { sBarCode.substring(3,6) });
				if (c.moveToFirst()) 
				{
								
					// The product's _id and code are copied into the valida row, linking the
					// validation to the product that matched at that moment.
					int prod_id =  c.getInt(c.getColumnIndexOrThrow("_id"));
					String prod_codigo  =  c.getString(c.getColumnIndexOrThrow("prod_codigo"));
					String prod_desc_cupom  =  c.getString(c.getColumnIndexOrThrow("prod_desc_cupom"));
					
					// The timestamp is saved as val_dt_alt, and a later reuse check reports it.
					String sdt_alt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());						
					c.close();
			
					// val_sinc is left out of the insert, so the new row takes the schema default
					// of 0 and getAllDadosToSync will list it. The scanned code and the product
					// code are bound; prod_id and the timestamp are joined in as literals.
					String sqlValidaInsert = "INSERT OR REPLACE INTO "
							+ TABLE_VALIDA + "("
									+ COLUMN_VALIDA_COD_VALE + ","
									+ COLUMN_VALIDA_PROD_ID + ","
									+ COLUMN_VALIDA_PROD_CODIGO + ","					
									+ COLUMN_VALIDA_PROD_DT_ALT + ") VALUES ("
									+ "?" + " ," 
									+ prod_id  + ","
									+ "?"  + " ,'"							
									+ sdt_alt     + "')";
					
					// Under the unique index, a row with the same code and product code would be
					// replaced. The reuse check above normally stops such a repeat before this
					// point.
					db.execSQL(sqlValidaInsert, new Object[] { sBarCode, String.valueOf(prod_codigo) });
					
					
					// A null product description throws NullPointerException on toUpperCase, after
					// the row has already been inserted.
					return "(OK) Ticket validado com sucesso\n"+prod_desc_cupom.toUpperCase();						
				}				
				// Reached only when no product matches the slice. Nothing is inserted, and the
				// method falls through to return an empty string.
				c.close();
			}						
		}
		// An empty string means the code was new but matched no product. Unlike the other
		// outcomes, it carries no (OK) or (ERRO) prefix.
		return "";
	}
	
	// Read-only twin of validaTokenVale. It reports the same reuse message for a code already
	// recorded in valida, but returns an empty string for an unknown code and never inserts
	// anything, so it can be called without consuming a ticket.
	public String searchTokenValue(String sBarCode)
	{
		
		
		String selectQuery = "select * from valida " +
							 "where val_cod_vale=? " +
							 "limit 1" ;
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// The lookup matches on val_cod_vale only, exactly as in validaTokenVale, so both methods
		// agree on what counts as reuse.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(sBarCode) });
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				String prod_desc_cupom = "";
				try 
				{
					String sqlProduto = "select * from produto where prod_codigo=? limit 1";				
					// Positions 3 to 5 of the code select the product; a short code throws inside
					// the try block and leaves the description empty.
					Cursor c = db.rawQuery(sqlProduto, new String[] { sBarCode.substring(3,6) });
					if (c.moveToFirst()) 
					{
						prod_desc_cupom  =  c.getString(c.getColumnIndexOrThrow("prod_desc_cupom"));
					}
					c.close();
					
				}catch (Exception e)
				{
					
				}
				
				String val_dt_alt = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALIDA_PROD_DT_ALT));
				cursor.close();
				// Same three-line layout as the reuse message of validaTokenVale: status,
				// description, stored validation time.
				return "(ERRO) Produto Reutilizado\n"+prod_desc_cupom +"\n"+val_dt_alt;				
			}
			else
			{
				// Unknown code: the cursor is closed and an empty string is returned, with no row
				// inserted.
				cursor.close();
				return "";
			}						
		}
		return "";
	}
	
	
	// Opens the database file at a fixed external-storage path and owns the schema life cycle:
	// onCreate for a new file, onUpgrade or onDowngrade when the stored version differs from
	// DATABASE_VERSION.
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Passing an absolute path instead of a bare name makes SQLiteOpenHelper open the file
			// at that location. The Valida folder must already exist, and storage must be
			// writable, for the file to be created.
			super(context, Environment.getExternalStorageDirectory()
					+ File.separator + DATABASE_PATH + File.separator+DATABASE_NAME , null,
					DATABASE_VERSION);
			// Records the context in the outer class's static field for the alert calls in
			// onCreate and onDowngrade; the last helper constructed wins.
			mContext = context;
		}

		/**
		 * Runs once for a file with no stored version. The tables are created in dependency-free
		 * order, and the index last because it needs the valida table.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			try {
				// Order matters only for the index: CREATE_IDX_VALIDA_COD refers to valida, so it
				// must follow CREATE_TB_VALIDA.
				db.execSQL(CREATE_TB_PRODUTO);
				db.execSQL(CREATE_TB_CONFIGURACAO);
				db.execSQL(CREATE_TB_VALIDA);							
				db.execSQL(CREATE_IDX_VALIDA_COD);
			} catch (Exception error) {
				// A failing statement is shown as an alert and not rethrown. onCreate then returns
				// normally, so the statements that ran before the failure stay in place and the
				// version is still recorded.
				Messages.MessageAlert(mContext, "Erro", "Erro ao criar banco: "	+ error);
			}
		}

		/*
		 * Called when there is a database version mismatch meaning that the
		 * version of the database on disk needs to be upgraded to the current
		 * version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The cases have no break, so each one falls into the next. An upgrade from version 1
			// runs cases 1, 2 and 3 in turn. oldVersion is reassigned at each step only so that
			// the log lines name the step being applied.
			switch (oldVersion) {
			// SQLiteOpenHelper calls onCreate rather than onUpgrade for a version-0 file, so this
			// case runs only if onUpgrade is invoked directly with 0.
			case 0:

				// Drops all three tables, discarding every product, setting and validated code,
				// then rebuilds them from the current DDL.
				db.execSQL("DROP TABLE IF EXISTS " + "produto");
				db.execSQL("DROP TABLE IF EXISTS " + "configuracao");
				db.execSQL("DROP TABLE IF EXISTS " + "valida");
				// After the rebuild, the tables already contain cfg_token_validador and val_sinc.
				// The ALTER statements in the later cases therefore fail, and their catch blocks
				// absorb that.
				onCreate(db);
				
				// Advances to the next step so that the fall-through into case 1 logs the right
				// version.
				oldVersion = 1;
			// Only logs; no schema change is made for this step.
			case 1:
			
				Log.w(TAG, "Atualizando dados da  " + oldVersion + " para " + newVersion
						+ "dados antigos serão apagados.");
			
				oldVersion = 2;
			// Adds the token column to configuracao. Existing rows receive the empty-string
			// default, which InsertOrReplaceProdutosnConfiguracaoBulk later overwrites.
			case 2:
				Log.w(TAG, "Atualizando dados da  " + oldVersion + " para " + newVersion
						+ ". Criando campo de token na table configuracao");
				try 
				{
					// SQLite rejects adding a column that already exists. The catch absorbs that,
					// so this step is safe to reach on a table that has the column.
					db.execSQL("ALTER TABLE "+ TABLE_CONFIGURACAO + 		
							   " ADD COLUMN "+ COLUMN_CFG_TOKEN_VALIDADOR + "    TEXT DEFAULT ''    " );
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				oldVersion = 3;
			// Adds the upload flag to valida. Rows recorded before this step get 0, so they all
			// count as pending for getAllDadosToSync.
			case 3:
				Log.w(TAG, "Atualizando dados da  " + oldVersion + " para " + newVersion
						+ ". Criando campo de sincronizacao na tablet validao");
				try 
				{
					// Like the previous step, a duplicate column is caught and printed, and the
					// upgrade carries on without it.
					db.execSQL("ALTER TABLE "+ TABLE_VALIDA  + 		
							   " ADD COLUMN "+ COLUMN_VALIDA_SINC + " INTEGER DEFAULT 0 " );
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Runs when the file's stored version is higher than DATABASE_VERSION. It writes a log
		 * entry, then ends in an alert shown through Messages.ShowUpdateAlert, which receives the
		 * database and the old version.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Logged before anything else, so the event is recorded even if the alert cannot be
			// shown.
			Utils.createLogFile("Operação não permitida : Erro ao realizar downgrade de banco de dados da versão "+oldVersion+" para a versão "+newVersion);
			String sVersaoApk = "";

			try {

				// Reads the installed app's version name for the alert. The cast requires mContext
				// to be an Activity; any other context type, or a failed package lookup, jumps to
				// the catch block with sVersaoApk still empty.
				sVersaoApk = new StringBuilder(String.valueOf(((Activity) mContext).getPackageManager().getPackageInfo(((Activity) mContext).getPackageName(), 0).versionName)).toString();
				// The base implementation throws an exception for any downgrade, so after the
				// version name is read, control always reaches the catch block.
				super.onDowngrade(db, oldVersion, newVersion);

			} catch (Exception e) {
				// The alert text tells the user that the app is older than the database and will
				// be closed. The version name is added at the end, and may be empty if the lookup
				// above failed.
				Messages.ShowUpdateAlert(
						mContext,
						"Oooops! A versão de seu aplicativo é mais antiga do que a versão atual do seu banco de dados\n"+
								"Para evitar possíveis erros de funcionamento fecharemos a aplicação\n\n"+
								"Não se preocupe , normalmente uma simples atualização resolverá este problema\n"+
								"Versão do Aplicativo:  " + sVersaoApk, db,oldVersion);
			}
		}
	}
}
