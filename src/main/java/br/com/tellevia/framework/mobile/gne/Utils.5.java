/*
 * Selects one ICMS tax group for a sale and passes that group's configured values to the matching
 * fnConfig method on an NFCe. fnProcuraImpostoGNE_ICMS first reads the orig tag of every group
 * under the IMPOSTO\ICMS path through Utils.retornarValorTag. An if/else chain then picks a group.
 * Only the chosen branch reads the rest of its group's tags, packs them with the supplied rate
 * into a String array in a fixed positional layout, and makes a single call on obj. No state
 * survives between calls: every value lives in local buffers, and the Context is only passed on to
 * the tag reads.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;

/**
 * The code here holds only static helpers and no instance state. fnProcuraImpostoGNE_ICMS depends
 * on Utils.retornarValorTag to fill a caller-supplied char buffer for a tag path, and it reads the
 * result back out of that buffer after the call.
 */
public class Utils {

    /**
     * Picks exactly one ICMS group for obj by testing the orig tag of each group in a fixed order:
     * 00, 10, 20, 30, 40, 51, 60, 70, 90, Part, ST, SN101, SN102, SN201, SN202, SN500, SN900. The
     * first group whose orig reads non-blank wins. Every later group is ignored even if it is
     * configured too, so moving a branch changes which group a sale uses. A group counts as
     * configured only through its orig tag, so one with CST or other fields filled but a blank
     * orig is skipped. szaliquotaInte goes into the array exactly as given, and only for the
     * groups whose layout has a slot for it. If no orig is set, a TelleviaException with code -1 is
     * thrown and no fnConfig method on obj is called.
     */
    public static void fnProcuraImpostoGNE_ICMS(NFCe obj, String szaliquotaInte, Context ctx)
    {
        char [] szImpostoConfiguradoICMS00 =  new char[2];
        char [] szImpostoConfiguradoICMS10 =  new char[2];
        char [] szImpostoConfiguradoICMS20 =  new char[2];
        char [] szImpostoConfiguradoICMS30 =  new char[2];
        char [] szImpostoConfiguradoICMS40 =  new char[2];
        char [] szImpostoConfiguradoICMS51 =  new char[2];
        char [] szImpostoConfiguradoICMS60 =  new char[2];
        char [] szImpostoConfiguradoICMS70 =  new char[2];
        char [] szImpostoConfiguradoICMS90 =  new char[2];
        char [] szImpostoConfiguradoICMSPART =  new char[2];
        char [] szImpostoConfiguradoICMSST =  new char[2];
        char [] szImpostoConfiguradoICMSSN101 =  new char[2];
        char [] szImpostoConfiguradoICMSSN102 =  new char[2];
        char [] szImpostoConfiguradoICMSSN201 =  new char[2];
        char [] szImpostoConfiguradoICMSSN202 =  new char[2];
        char [] szImpostoConfiguradoICMSSN500 =  new char[2];
        char [] szImpostoConfiguradoICMSSN900 =  new char[2];
        // Left unassigned here. Each branch that reaches an fnConfig call first gives it a fresh
        // array sized to that group's layout, so no array is shared or reused between groups.
        String [] pszValoresImpostoConfigurado;;

        // All seventeen orig reads run before any test. Each call therefore costs seventeen tag
        // reads plus the chosen group's own reads: 20 in total for ICMS00 (17 + orig, CST, modBC)
        // and 28 for ICMS90 (17 + 11). The order of these reads does not set priority; only the
        // order of the if/else tests below does.
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS00\\orig",szImpostoConfiguradoICMS00,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\orig",szImpostoConfiguradoICMS10,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\orig",szImpostoConfiguradoICMS20,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\orig",szImpostoConfiguradoICMS30,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\orig",szImpostoConfiguradoICMS40, 1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\orig",szImpostoConfiguradoICMS51,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\orig",szImpostoConfiguradoICMS60,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\orig",szImpostoConfiguradoICMS70,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\orig",szImpostoConfiguradoICMS90,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\orig",szImpostoConfiguradoICMSPART,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\orig",szImpostoConfiguradoICMSST,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\orig",szImpostoConfiguradoICMSSN101,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN102\\orig",szImpostoConfiguradoICMSSN102,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\orig",szImpostoConfiguradoICMSSN201,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\orig",szImpostoConfiguradoICMSSN202,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\orig",szImpostoConfiguradoICMSSN500,  1, ctx);
        Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\orig",szImpostoConfiguradoICMSSN900,  1, ctx);

        // szaliquotaGNE is the same reference as szaliquotaInte, with no parsing or copying. A
        // null rate lands as null in its slot, and any surrounding spaces survive, unlike the
        // trimmed tag values around it.
        String szaliquotaGNE = szaliquotaInte;
        //-------------------------------ICMS00------------------------------------//
        if (!String.valueOf(szImpostoConfiguradoICMS00).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szmodBC= new char[20];
            // ICMS00 layout, 4 slots: [0] orig, [1] CST, [2] modBC, [3] rate. A String[] carries
            // values by position only, so inserting or reordering an assignment shifts every later
            // field the fnConfig method receives.
            pszValoresImpostoConfigurado = new String[4];

            // orig is read a second time, into the wide buffer. Slot 0 comes from this read, not
            // from the 2-char detection buffer, so this read and the detection read must name the
            // same tag.
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS00\\orig",szorig,  1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS00\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS00\\modBC", szmodBC, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBC).trim();
            // The rate takes index 3 here because ICMS00 has no pRedBC slot. Groups that carry
            // pRedBC put the rate at index 4 instead.
            pszValoresImpostoConfigurado[3] = szaliquotaGNE;
            try {
                // fnConfigIcms00 is the only call made on obj along this path. The other sixteen
                // groups' tags beyond orig are never read once this branch is taken.
                obj.fnConfigIcms00(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                // The exception is rethrown as is. This method declares no throws clause, so
                // TelleviaException must be unchecked, and callers are not forced by the compiler to
                // catch it.
                throw exc;
            }
        }
        //------------------------------ICMS10--------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMS10).trim().isEmpty())
        {
            // Runs only if the ICMS00 orig was blank. Each later else-if adds one more blank group
            // to that precondition, so the ICMSSN900 branch needs all sixteen earlier orig tags
            // blank. For example, with only ICMS60 and ICMSSN102 set, the tests for 00, 10, 20,
            // 30, 40 and 51 fail and the ICMS60 branch runs.
            char [] szorig = new char[20];
            char [] szCST = new char[20];
            char [] szmodBC = new char[20];
            char [] szmodBCST = new char[20];
            char [] szpMVAST = new char[20];
            char [] szpRedBCST = new char[20];
            char [] szvBCST = new char[20];
            char [] szpICMSST = new char[20];
            // ICMS10 layout, 9 slots: [0] orig, [1] CST, [2] modBC, [3] rate, [4] modBCST, [5]
            // pMVAST, [6] pRedBCST, [7] vBCST, [8] pICMSST. Slots 0 to 3 match ICMS00, so the rate
            // is again at index 3.
            pszValoresImpostoConfigurado = new String[9];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\modBC", szmodBC, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBC).trim();
            // The rate is stored between two reads, but only its index matters. The sequence of
            // reads and assignments has no effect on the array beyond which slot each value lands
            // in.
            pszValoresImpostoConfigurado[3] = szaliquotaGNE;
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\modBCST", szmodBCST, 1, ctx);
            pszValoresImpostoConfigurado[4] = String.valueOf(szmodBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\pMVAST", szpMVAST, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szpMVAST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\pRedBCST", szpRedBCST, 1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpRedBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\vBCST", szvBCST, 1, ctx);
            pszValoresImpostoConfigurado[7] = String.valueOf(szvBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS10\\pICMSST", szpICMSST, 1, ctx);
            pszValoresImpostoConfigurado[8]= String.valueOf(szpICMSST).trim();
            try {
                // Exceptions of other types thrown by fnConfigIcms10 are not caught by this block
                // and also propagate to the caller unchanged.
                obj.fnConfigIcms10(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }
        }

        //----------------------------------ICMS20-------------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMS20).trim().isEmpty())
        {
            // Buffers are declared inside each branch, so names like szorig and szCST are reused
            // across branches without clashing, and each branch starts from zeroed buffers.
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szmodBC= new char[20];
            char [] szpRedBC= new char[20];
            char [] szvICMSDeson= new char[20];
            char [] szmotDesICMS= new char[20];
            // ICMS20 layout, 7 slots: [0] orig, [1] CST, [2] modBC, [3] pRedBC, [4] rate, [5]
            // vICMSDeson, [6] motDesICMS. pRedBC at index 3 pushes the rate to index 4.
            pszValoresImpostoConfigurado = new String[7];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\modBC", szmodBC, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBC).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\pRedBC", szpRedBC, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpRedBC).trim();
            pszValoresImpostoConfigurado[4] = szaliquotaGNE;
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\vICMSDeson", szvICMSDeson, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szvICMSDeson).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS20\\motDesICMS", szmotDesICMS, 1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szmotDesICMS).trim();
            try {
                obj.fnConfigIcms20(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }

        //---------------------------------ICMS30--------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMS30).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szmodBCST= new char[20];
            char [] szpMVAST= new char[20];
            char [] szpRedBCST= new char[20];
            char [] szvBCST= new char[20];
            char [] szpICMSST= new char[20];
            char [] szvICMSDeson= new char[20];
            char [] szmotDesICMS= new char[20];
            // ICMS30 layout, 9 slots with no modBC and no rate: [0] orig, [1] CST, [2] modBCST,
            // [3] pMVAST, [4] pRedBCST, [5] vBCST, [6] pICMSST, [7] vICMSDeson, [8] motDesICMS. It
            // has the same size as the ICMS10 array but holds different fields at most indexes.
            pszValoresImpostoConfigurado = new String[9];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\modBCST", szmodBCST, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\pMVAST", szpMVAST, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpMVAST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\pRedBCST", szpRedBCST, 1, ctx);
            pszValoresImpostoConfigurado[4] = String.valueOf(szpRedBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\vBCST", szvBCST, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szvBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\pICMSST", szpICMSST, 1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpICMSST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\vICMSDeson", szvICMSDeson, 1, ctx);
            pszValoresImpostoConfigurado[7] = String.valueOf(szvICMSDeson).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS30\\motDesICMS", szmotDesICMS, 1, ctx);
            pszValoresImpostoConfigurado[8]= String.valueOf(szmotDesICMS).trim();

            try {
                obj.fnConfigIcms30(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }

        //----------------------------------ICMS40------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMS40).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szvICMSDeson= new char[20];
            char [] szmotDesICMS= new char[20];
            // ICMS40 layout, 4 slots: [0] orig, [1] CST, [2] vICMSDeson, [3] motDesICMS.
            // szaliquotaGNE is not read on this path, so the rate passed in has no effect for this
            // group.
            pszValoresImpostoConfigurado = new String[4];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\vICMSDeson", szvICMSDeson, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szvICMSDeson).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS40\\motDesICMS", szmotDesICMS, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szmotDesICMS).trim();

            try {
                obj.fnConfigIcms40(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }

        //---------------------------------ICMS51-------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMS51).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szmodBC= new char[20];
            char [] szpRedBC= new char[20];
            char [] szvICMSOp= new char[20];
            char [] szpDif= new char[20];
            char [] vICMSDif= new char[20];
            // ICMS51 layout, 8 slots: [0] orig, [1] CST, [2] modBC, [3] pRedBC, [4] rate, [5]
            // vICMSOp, [6] pDif, [7] vICMSDif. Slots 0 to 4 line up with ICMS20.
            pszValoresImpostoConfigurado = new String[8];


            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\modBC", szmodBC, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBC).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\pRedBC", szpRedBC, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpRedBC).trim();
            pszValoresImpostoConfigurado[4] = szaliquotaGNE;
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\vICMSOp", szvICMSOp, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szvICMSOp).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\pDif", szpDif, 1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpDif).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS51\\vICMSDif", vICMSDif, 1, ctx);
            pszValoresImpostoConfigurado[7] = String.valueOf(vICMSDif).trim();

            try {
                obj.fnConfigIcms51(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }

        //---------------------------------ICMS60------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMS60).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szvBCSTRet= new char[20];
            char [] szvICMSSTRet= new char[20];
            // ICMS60 layout, 4 slots: [0] orig, [1] CST, [2] vBCSTRet, [3] vICMSSTRet. No rate is
            // used.
            pszValoresImpostoConfigurado = new String[4];


            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\orig", szorig,  1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\vBCSTRet", szvBCSTRet, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szvBCSTRet).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS60\\vICMSSTRet", szvICMSSTRet, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szvICMSSTRet).trim();

            try {
                obj.fnConfigIcms60(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }


        //---------------------------------ICMS70------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMS70).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szmodBC= new char[20];
            char [] szpRedBC= new char[20];
            char [] szmodBCST= new char[20];
            char [] szpMVAST= new char[20];
            char [] szpRedBCST= new char[20];
            char [] szvBCST= new char[20];
            char [] szpICMSST= new char[20];
            char [] szvICMSDeson= new char[20];
            char [] szmotDesICMS= new char[20];
            // ICMS70 layout, 12 slots: [0] orig, [1] CST, [2] modBC, [3] pRedBC, [4] rate, [5]
            // modBCST, [6] pMVAST, [7] pRedBCST, [8] vBCST, [9] pICMSST, [10] vICMSDeson, [11]
            // motDesICMS.
            pszValoresImpostoConfigurado = new String[12];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\modBC", szmodBC, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBC).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\pRedBC", szpRedBC, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpRedBC).trim();
            pszValoresImpostoConfigurado[4] = szaliquotaGNE;
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\modBCST", szmodBCST, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szmodBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\pMVAST", szpMVAST, 1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpMVAST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\pRedBCST", szpRedBCST, 1, ctx);
            pszValoresImpostoConfigurado[7] = String.valueOf(szpRedBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\vBCST", szvBCST, 1, ctx);
            pszValoresImpostoConfigurado[8] = String.valueOf(szvBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\pICMSST", szpICMSST, 1, ctx);
            pszValoresImpostoConfigurado[9] = String.valueOf(szpICMSST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\vICMSDeson", szvICMSDeson, 1, ctx);
            pszValoresImpostoConfigurado[10] = String.valueOf(szvICMSDeson).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS70\\motDesICMS", szmotDesICMS, 1, ctx);
            pszValoresImpostoConfigurado[11] = String.valueOf(szmotDesICMS).trim();

            try {
                obj.fnConfigIcms70(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }

        //---------------------------------ICMS90----------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMS90).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szmodBC= new char[20];
            char [] szpRedBC= new char[20];
            char [] szmodBCST= new char[20];
            char [] szpMVAST= new char[20];
            char [] szpRedBCST= new char[20];
            char [] szvBCST= new char[20];
            char [] szpICMSST= new char[20];
            char [] szvICMSDeson= new char[20];
            char [] szmotDesICMS= new char[20];
            // ICMS90 reads the same eleven tag names into the same twelve slots as ICMS70, only
            // under the ICMS90 path. The two arrays line up index for index, with the rate at 4.
            pszValoresImpostoConfigurado = new String[12];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\modBC", szmodBC, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBC).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\pRedBC", szpRedBC, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpRedBC).trim();
            pszValoresImpostoConfigurado[4] = szaliquotaGNE;
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\modBCST", szmodBCST, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szmodBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\pMVAST", szpMVAST, 1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpMVAST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\pRedBCST", szpRedBCST, 1, ctx);
            pszValoresImpostoConfigurado[7] = String.valueOf(szpRedBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\vBCST", szvBCST, 1, ctx);
            pszValoresImpostoConfigurado[8] = String.valueOf(szvBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\pICMSST", szpICMSST, 1, ctx);
            pszValoresImpostoConfigurado[9] = String.valueOf(szpICMSST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\vICMSDeson", szvICMSDeson, 1, ctx);
            pszValoresImpostoConfigurado[10] = String.valueOf(szvICMSDeson).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMS90\\motDesICMS", szmotDesICMS, 1, ctx);
            pszValoresImpostoConfigurado[11] = String.valueOf(szmotDesICMS).trim();

            try {
                obj.fnConfigIcms90(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }

        //---------------------------------ICMSPART---------------------------------//

        else if(!String.valueOf(szImpostoConfiguradoICMSPART).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szmodBC= new char[20];
            char [] szpRedBC= new char[20];
            char [] szmodBCST= new char[20];
            char [] szpMVAST= new char[20];
            char [] szpRedBCST= new char[20];
            char [] szvBCST= new char[20];
            char [] szpICMSST= new char[20];
            char [] szpBCOp= new char[20];
            char [] szUFST= new char[20];
            // ICMSPart layout, 12 slots. Indexes 0 to 9 match ICMS70, with the rate at 4. Then
            // [10] pBCOp and [11] UFST take the places that ICMS70 gives to vICMSDeson and
            // motDesICMS.
            pszValoresImpostoConfigurado = new String[12];


            // The path segment is the mixed-case ICMSPart, in both this read and the detection
            // read. Both must name the same tag, since the detection read decides the branch and
            // this read fills slot 0.
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\CST",szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\modBC", szmodBC, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBC).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pRedBC", szpRedBC, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpRedBC).trim();
            pszValoresImpostoConfigurado[4] = szaliquotaGNE;
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\modBCST", szmodBCST, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szmodBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pMVAST", szpMVAST, 1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpMVAST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pRedBCST", szpRedBCST, 1, ctx);
            pszValoresImpostoConfigurado[7] = String.valueOf(szpRedBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\vBCST", szvBCST, 1, ctx);
            pszValoresImpostoConfigurado[8] = String.valueOf(szvBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pICMSST", szpICMSST, 1, ctx);
            pszValoresImpostoConfigurado[9] = String.valueOf(szpICMSST).trim();
            // pBCOp and UFST are read only in this branch; no other group's layout contains them.
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\pBCOp", szpBCOp, 1, ctx);
            pszValoresImpostoConfigurado[10] = String.valueOf(szpBCOp).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSPart\\UFST", szUFST, 1, ctx);
            pszValoresImpostoConfigurado[11] = String.valueOf(szUFST).trim();

            try {
                obj.fnConfigIcmsPart(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }


        }


        //---------------------------------ICMSST------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMSST).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCST= new char[20];
            char [] szvBCSTRet= new char[20];
            char [] szvICMSSTRet= new char[20];
            char [] szvBCSTDest= new char[20];
            char [] szvICMSSTDest= new char[20];
            // ICMSST layout, 6 slots: [0] orig, [1] CST, [2] vBCSTRet, [3] vICMSSTRet, [4]
            // vBCSTDest, [5] vICMSSTDest. The first four slots match ICMS60, and no rate is used.
            pszValoresImpostoConfigurado = new String[6];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\orig", szorig,  1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\vBCSTRet", szvBCSTRet, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szvBCSTRet).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\vICMSSTRet", szvICMSSTRet, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szvICMSSTRet).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\vBCSTDest",szvBCSTDest, 1, ctx);
            pszValoresImpostoConfigurado[4] = String.valueOf(szvBCSTDest).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSST\\vICMSSTDest", szvICMSSTDest, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szvICMSSTDest).trim();

            try {
                obj.fnConfigIcmsST(pszValoresImpostoConfigurado);
            }

            catch (TelleviaException exc)
            {
                throw exc;
            }
        }

        //-------------------------------ICMSSN101-------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMSSN101).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCSOSN= new char[20];
            char [] szpCredSN= new char[20];
            char [] szvCredICMSSN= new char[20];
            // ICMSSN101 layout, 4 slots: [0] orig, [1] CSOSN, [2] pCredSN, [3] vCredICMSSN. From
            // this group on, slot 1 holds the value of the group's CSOSN tag; none of the SN
            // branches reads a CST tag.
            pszValoresImpostoConfigurado = new String[4];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\orig",szorig,  1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\CSOSN",szCSOSN,  1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCSOSN).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\pCredSN",szpCredSN,  1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szpCredSN).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN101\\vCredICMSSN",szvCredICMSSN,  1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szvCredICMSSN).trim();

            try
            {
                obj.fnConfigIcmsSN101(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }
        }

        //------------------------------ICMSSN102-------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMSSN102).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCSOSN= new char[20];
            // ICMSSN102 has the smallest layout, 2 slots: [0] orig, [1] CSOSN.
            pszValoresImpostoConfigurado = new String[2];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN102\\orig", szorig, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN102\\CSOSN",szCSOSN,  1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCSOSN).trim();
            try
            {
                obj.fnConfigIcmsSN102(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }
        }


        //-------------------------------ICMSSN201--------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMSSN201).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCSOSN= new char[20];
            char [] szmodBCST= new char[20];
            char [] szpMVAST= new char[20];
            char [] szpRedBCST= new char[20];
            char [] szvBCST= new char[20];
            char [] szpICMSST= new char[20];
            char [] szpCredSN= new char[20];
            char [] szvCredICMSSN= new char[20];
            // ICMSSN201 layout, 9 slots: [0] orig, [1] CSOSN, [2] modBCST, [3] pMVAST, [4]
            // pRedBCST, [5] vBCST, [6] pICMSST, [7] pCredSN, [8] vCredICMSSN. No rate is used.
            pszValoresImpostoConfigurado = new String[9];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\orig", szorig,  1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\CSOSN", szCSOSN, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCSOSN).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\modBCST", szmodBCST, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\pMVAST", szpMVAST, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpMVAST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\pRedBCST", szpRedBCST, 1, ctx);
            pszValoresImpostoConfigurado[4] = String.valueOf(szpRedBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\vBCST", szvBCST,  1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szvBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\pICMSST", szpICMSST,  1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpICMSST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\pCredSN", szpCredSN,  1, ctx);
            pszValoresImpostoConfigurado[7] = String.valueOf(szpCredSN).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN201\\vCredICMSSN", szvCredICMSSN,  1, ctx);
            pszValoresImpostoConfigurado[8] = String.valueOf(szvCredICMSSN).trim();

            try {
                obj.fnConfigIcmsSN201(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }
        }

        //--------------------------------ICMSSN202-----------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMSSN202).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCSOSN= new char[20];
            char [] szmodBCST= new char[20];
            char [] szpMVAST= new char[20];
            char [] szpRedBCST= new char[20];
            char [] szvBCST= new char[20];
            char [] szpICMSST= new char[20];
            // ICMSSN202 layout, 7 slots: the first seven slots of ICMSSN201, in the same order,
            // without the pCredSN and vCredICMSSN fields.
            pszValoresImpostoConfigurado = new String[7];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\orig", szorig,  1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\CSOSN", szCSOSN, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCSOSN).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\modBCST", szmodBCST, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\pMVAST", szpMVAST, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpMVAST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\pRedBCST", szpRedBCST, 1, ctx);
            pszValoresImpostoConfigurado[4] = String.valueOf(szpRedBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\vBCST", szvBCST, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szvBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN202\\pICMSST", szpICMSST,  1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpICMSST).trim();

            try {
                obj.fnConfigIcmsSN202(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }
        //---------------------------------ICMSSN500--------------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMSSN500).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCSOSN= new char[20];
            char [] szvBCSTRet= new char[20];
            char [] szvICMSSTRet= new char[20];
            // ICMSSN500 layout, 4 slots: [0] orig, [1] CSOSN, [2] vBCSTRet, [3] vICMSSTRet. This
            // is the ICMS60 shape with CSOSN in place of CST.
            pszValoresImpostoConfigurado = new String[4];


            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\orig", szorig,  1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\CSOSN", szCSOSN, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCSOSN).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\vBCSTRet", szvBCSTRet, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szvBCSTRet).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN500\\vICMSSTRet", szvICMSSTRet, 1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szvICMSSTRet).trim();

            try
            {
                obj.fnConfigIcmsSN500(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }
        }

        //---------------------------------ICMSSN900---------------------------------//
        else if(!String.valueOf(szImpostoConfiguradoICMSSN900).trim().isEmpty())
        {
            char [] szorig= new char[20];
            char [] szCSOSN= new char[20];
            char [] szmodBC= new char[20];
            char [] szpRedBC= new char[20];
            char [] szmodBCST= new char[20];
            char [] szpMVAST= new char[20];
            char [] szpRedBCST= new char[20];
            char [] szvBCST= new char[20];
            char [] szpICMSST= new char[20];
            char [] szpCredSN= new char[20];
            char [] szvCredICMSSN= new char[20];
            // ICMSSN900 layout, 12 slots. Indexes 0 to 9 follow ICMS70, with CSOSN at 1 and the
            // rate at 4. Then come [10] pCredSN and [11] vCredICMSSN.
            pszValoresImpostoConfigurado = new String[12];

            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\orig",szorig,  1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szorig).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\CSOSN", szCSOSN, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szCSOSN).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\modBC", szmodBC, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szmodBC).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pRedBC",szpRedBC,  1, ctx);
            pszValoresImpostoConfigurado[3] = String.valueOf(szpRedBC).trim();
            pszValoresImpostoConfigurado[4] = szaliquotaGNE;
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\modBCST", szmodBCST, 1, ctx);
            pszValoresImpostoConfigurado[5] = String.valueOf(szmodBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pMVAST", szpMVAST, 1, ctx);
            pszValoresImpostoConfigurado[6] = String.valueOf(szpMVAST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pRedBCST", szpRedBCST,  1, ctx);
            pszValoresImpostoConfigurado[7] = String.valueOf(szpRedBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\vBCST", szvBCST, 1, ctx);
            pszValoresImpostoConfigurado[8] = String.valueOf(szvBCST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pICMSST",szpICMSST, 1, ctx);
            pszValoresImpostoConfigurado[9] = String.valueOf(szpICMSST).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\pCredSN",szpCredSN, 1, ctx);
            pszValoresImpostoConfigurado[10] = String.valueOf(szpCredSN).trim();
            Utils.retornarValorTag("IMPOSTO\\ICMS\\ICMSSN900\\vCredICMSSN", szvCredICMSSN, 1, ctx);
            pszValoresImpostoConfigurado[11] = String.valueOf(szvCredICMSSN).trim();


            try {
                obj.fnConfigIcmsSN900(pszValoresImpostoConfigurado);
            }
            catch (TelleviaException exc)
            {
                throw exc;
            }

        }
        else
        {
            // Reached only when all seventeen detection buffers trim to empty. One such case is a
            // configuration whose orig tags hold only whitespace, since trim() reduces those to
            // empty as well. Callers see error code -1 with this message.
            throw new TelleviaException(-1, "Impossivel realizar a venda sem nenhum imposto configurado.");
        }

    }
}
