package br.com.brirelor.tectoy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;

import androidx.annotation.NonNull;

/**
 * Implemente esta Interface a partir de uma Activity para acessar os
 * recursos do I9.<br>
 *
 * Importante, você tem que Implementar e instanciar esta Interface
 * na classe mae da Activity e mandar ela, em seu construtor, para a classe herdeira.
 *
 */
public interface TecToyServices {

    /**
     * Retorna o Status da Impressora<br>
     * Serve para saber se a Impressora Está OK para Imprimir
     *
     * @see TecToyException
     * @return Status da Impressora
     * @throws TecToyException
     */
    StatusImpressora statusImpressora() throws TecToyException;


    /**
     * Imprime o Texto com a fonte padrão.
     * <br>
     * Para formatar várias linhas em uma string usar \n
     *
     * @param texto Texto a ser impresso
     * @return True quando tiver impresso com sucesso ou False quando houver algum problema
     * @throws TecToyException
     */
    boolean imprimir(@NonNull String texto) throws TecToyException;


    /**
     * Exibe uma imagem / BMP no display
     * <br>
     * Usar BitmapFactory.decodeResource(getResources(), R.drawable.logo)
     *
     * @param bitmap Imagem a ser exibida
     * @throws TecToyException
     */
    void bmpDisplay(@NonNull Bitmap bitmap) throws TecToyException;


    /**
     * Exibe um QRCode no display
     *
     * @param conteudo Conteúdo em formato de texto do conteúdo QRCode
     * @throws TecToyException
     */
    void qrCodeDisplay(@NonNull String conteudo) throws TecToyException;

    /**
     *Funcao de Escrever no DIsplay
     * @param texto Texto a ser escrito
     */

    void escreveDisplay(@NonNull String texto) throws TecToyException;
    void escreveDisplay(@NonNull String texto,@NonNull String texto2) throws TecToyException;
    /**
     * Takes no arguments and returns nothing, so the only way a caller learns that the call failed
     * is a TecToyException.
     */
    void limparDisplay() throws TecToyException;


    /**
     * Abre a Gaveta do Tec Toy
     *
     * @throws TecToyException
     */
    void abrirGaveta() throws TecToyException;

    /**
     * retorna o situacao da gaveta aberta
     * @return gavetaAberta
     */
    boolean gavetaAberta() throws TecToyException;

    /**
     * Aciona a Guilhotina do I9.
     * Importante: Use esse recurso no final da impressão comum.
     * <br> A ordem da chamada na Activity deveria ser:
     * <br>1) abrirGaveta()
     * <br>2) imprimir(STRING)
     * <br>3) acionarGuilhotina()
     *
     * @throws TecToyException
     */
    void acionarGuilhotina() throws TecToyException;


    /**
     * Inicia o Processamento de Leitura NFC.
     *
     * @see TecToyNfcCallback
     * @param tecToyNfcCallback Interface de Retorno
     * @param intent Intent recebida pela Activity
     * @throws TecToyException
     */
    void iniciarNFC(@NonNull TecToyNfcCallback tecToyNfcCallback, Intent intent) throws TecToyException;


    /**
     * Inicia o Scanner de QRCode da Câmera.<br>
     *
     * Para Parar o Scanner QRCode chamar o método {@link #pararScanner()}
     *
     * @see TecToyScannerCallback
     * @param tecToyScannerCallback Interface de Retorno
     * @throws TecToyException
     */
    void iniciarScanner(@NonNull TecToyScannerCallback tecToyScannerCallback) throws TecToyException;


    /**
     * Para o Scanner de QRCode.
     *
     * @throws TecToyException
     */
    void pararScanner() throws TecToyException;

    /**
     * Método para descobrir se o dispositivo possui módulo NFC.
     *
     * @return Referência da classe que se comunicara com o Adaptador NFC
     */
    NfcAdapter dispositivoNFC();

}
