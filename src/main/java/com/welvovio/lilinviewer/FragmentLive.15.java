package com.welvovio.lilinviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.command.BaseCommand;

public class FragmentLive extends Fragment
        implements P2PPlayerInterface,
        H264Interface {
    boolean video_restart_flag;
    YuvGLSurfaceView yuv_surfaceView = null;
    int yuv_image_width = 0;
    int yuv_image_height = 0;

    public void show_lilin_info_AlertDialog() {
        String strFest = "LILIN, is a global IP video manufacturer of IP video cameras, recording devices, and software with over 30 years of experience. Throughout the years, the company has maintained its dedication to Creativity, Progress, and Excellence providing expertise in digital video with a strong focus on innovation moving forward.\n\nLILIN's vision is to become a total solution provider in the IP surveillance industry. Besides reinforcing its leading position in Taiwan, LILIN will spare no effort in strengthening its international presence, therefore as to present practical and state-of-the-art network surveillance solutions to the global market.\n\nEstablished in New Taipei City, Taiwan in 1980, the company has quickly grown to be among the worlds\u2019 leading manufacturer in the advanced IP video surveillance industry. LILIN is dedicated to the design, development, manufacture, and marketing of a broad range of networking surveillance solutions. LILIN is proud to have strong relationships with over 50 valued software and integration partners, and is recognized as the first camera company to become ONVIF-conformant.";

        switch (BaseCommand.ilanguageflag)
        {
            case 1:
                strFest = "\u5229\u51cc\u8eab\u70ba\u5168\u7403\u9818\u5148\u88fd\u9020\u5546\uff0c\u81f4\u529b\u88fd\u9020\u53ca\u767c\u5c55IP \u7db2\u8def\u651d\u5f71\u6a5f\u3001\u9304\u5f71\u6a5f\u53ca\u76f8\u95dc\u61c9\u7528\u8edf\u9ad4\u2026\u8fc4\u4eca\u5df2\u903e30 \u500b\u5e74\u982d\u4e86\u3002\u7d93\u904e\u9019\u4e9b\u5e74\u7684\u6dec\u7149\uff0c\u5229\u51cc\u5f9e\u672a\u505c\u6b47\u79c9\u6301\u81ea\u8eab\u5805\u6301\u7684\u521d\u8877\uff1b\u6301\u7e8c\u5730\u4ee5\u300c\u5275\u65b0\u3001\u9032\u6b65\u3001& \u5353\u8d8a\u300d\u5ea7\u53f3\u9298\u97ad\u7b56\u81ea\u6211\uff0c\u4e26\u52aa\u529b\u4ee5\u7522\u51fa\u6700\u5177\u7522\u696d\u5275\u65b0\u50f9\u503c\u7684\u76ee\u6a19\u5411\u524d\u9081\u9032\u3002\n\n\u5229\u51cc\u5b9a\u4f4d\u65bc\u63d0\u4f9b\u7db2\u8def\u76e3\u63a7\u5b8c\u6574\u89e3\u6c7a\u65b9\u6848\u7684\u9818\u5c0e\u8005\u4e4b\u4e00\u3002\u9664\u4e86\u52a0\u5f37\u978f\u56fa\u672c\u8eab\u65bc\u53f0\u7063\u5e02\u5834\u7684\u9818\u5148\u5730\u4f4d\u4e4b\u5916\uff0c\u4e5f\u81f4\u529b\u6df1\u5165\u63a8\u5ee3\u54c1\u724c\u65bc\u570b\u969b\u5e02\u5834\uff0c\u4e26\u63d0\u4f9b\u6700\u65b0\u6280\u8853\u53ca\u7c21\u6613\u64cd\u4f5c\u7684\u89e3\u6c7a\u65b9\u6848\u4e88\u5168\u7403\u76e3\u63a7\u5e02\u5834\uff0c\u4e5f\u5176\u70ba\u516c\u53f8\u6df1\u5165\u8015\u8018\u7684\u90e8\u5206\u3002\n\n\u5efa\u7acb\u65bc1980 \u5e74\u7684\u53f0\u7063\u65b0\u5317\u5e02\uff0c\u5229\u51cc\u5df2\u7136\u8301\u58ef\u6210\u9577\u81f3\u4eca\u6210\u70ba\u4e16\u754c\u9818\u5148\u7684IP \u5b89\u5168\u76e3\u63a7\u9304\u5f71\u7522\u54c1\u88fd\u9020\u5546\u3002\u5229\u51cc\u57cb\u9996\u65bc\u63d0\u5347\u5404\u7522\u54c1\u7684\u8a2d\u8a08\u3001\u88fd\u7a0b\u3001\u767c\u5c55\u5c0e\u5411\u3001\u92b7\u552e\u8207\u884c\u92b7\u7b56\u7565\uff1b\u597d\u4ee5\u5c55\u671b\u670d\u52d9\u7522\u51fa\u6700\u4f73\u7684\u7db2\u8def\u5b89\u63a7\u89e3\u6c7a\u65b9\u6848\u3002\u5229\u51cc\u76f8\u7576\u5f15\u4ee5\u70ba\u50b2\u516c\u53f8\u5df2\u8207\u591a\u9054\u8d85\u904e50 \u5bb6\u4e0d\u540c\u512a\u79c0\u8edf\u9ad4\u5546\u7d50\u76df\uff0c\u7522\u54c1\u5728\u786c\u9ad4\u548c\u8edf\u9ad4\u90fd\u53ef\u76f8\u4e92\u5782\u76f4\u6280\u8853\u6574\u5408\u3002\u53e6\u5916\uff0c\u5229\u51cc\u66f4\u70ba\u7b2c\u4e00\u5bb6\u505a\u5230\u7b26\u5408ONVIF \u958b\u653e\u5f0f\u7db2\u8def\u5f71\u50cf\u4ecb\u9762\u8ad6\u58c7\u898f\u7bc4\u5354\u5b9a\u7684\u651d\u5f71\u6a5f\u88fd\u9020\u5546\u3002";
                break;
            case 2:
                strFest = "LILIN, est un fabricant mondial de caméras vidéo IP, d’appareils d'enregistrement et de logiciels avec plus de 30 ans d'expériences. Au fil des ans, l'entreprise a maintenu son engagement en Créativité, Progrès et Excellence, pour offrir une expertise en vidéo numérique en mettant fortement l’accent sur l'innovation pour aller de l'avant.\n\nLa vision de LILIN est de devenir un fournisseur de solutions globales dans le secteur de la surveillance IP. En plus de renforcer sa position de leader à Taiwan, LILIN ne ménagera aucun effort pour renforcer sa présence internationale, ainsi que d’offrir des solutions pratiques et techniques les plus récentes en surveillance IP pour le marché mondial.\n\nFondée en 1980 à Nouveau Taipei, Taiwan, l’entreprise s'est rapidement développée pour être parmi les premiers fabricants du monde dans l'industrie de la vidéosurveillance IP de pointe. LILIN est dédiée à la conception, le développement, la fabrication et la commercialisation d'une large gamme de solutions de surveillance réseaux IP. LILIN est fière d'avoir des relations solides avec plus de 50 partenaires précieux en logiciels et intégration, et elle est reconnue comme la première entreprise de caméras pour être conforme à ONVIF.";
                break;
            case 3:
                strFest = "LILIN es un fabricante global de cámaras IP, grabadores y software con más de 30 años de experiencia. A lo largo de estos años, la compañía ha mantenido su dedicación a la “Creatividad, Progreso y Excelencia” aportando sus conocimientos en video digital y con un fuerte enfoque innovador.\n\nLa visión de LILIN es convertirse en el proveedor líder de soluciones completas para la industria mundial de la video-vigilancia IP. Además de reforzar su posición como líder en Taiwán, LILIN no escatima esfuerzos para fortalecer su presencia a nivel internacional, por lo que desarrolla soluciones prácticas punteras para el mercado global.\n\nEstablecida en New Taipéi City, Taiwán en 1980, la compañía ha experimentado un continuo crecimiento hasta convertirse en el primer fabricante para el sector de la video-vigilancia IP avanzada. LILIN se dedica al diseño, desarrollo, fabricación y comercialización de una amplia gama de soluciones IP para video-vigilancia. LILIN está orgulloso de contar con más de 50 Partners de Software integrados y de ser reconocido como la primera empresa en el mundo en tener una gama completa de cámaras IP con protocolo ONVIF.";
                break;
            case 4:
                strFest = "LILIN è un’azienda internazionale che da più di 30 anni produce telecamere IP, software e dispositivi per la registrazione. Negli anni l’azienda ha sempre mantenuto alto il suo impegno in termini di creatività, progresso ed eccellenza, con un’attenzione particolare per l’innovazione, mettendo a frutto l’esperienza maturata nel settore dei prodotti video digitali.\n\nL’obiettivo di LILIN è quello di diventare un fornitore di soluzioni totali per il settore della videosorveglianza su IP. Oltre alla volontà di consolidare la sua posizione di leader sul territorio taiwanese, l’azienda punta a rafforzare la sua presenza internazionale, grazie alla presentazione sul mercato globale di soluzioni di videosorveglianza di rete pratiche e all’avanguardia.\n\nFondata nel 1980 a Nuova Taipei, Taiwan, LILIN ha conosciuto un rapido sviluppo, diventando in breve tempo un’azienda leader nella produzione di innovativi sistemi di videosorveglianza su IP. L’azienda è impegnata nella progettazione, lo sviluppo, la produzione e la commercializzazione di una vasta gamma di soluzioni di videosorveglianza di rete. LILIN è fiera della solida collaborazione con più di 50 validi partner nel campo dei software e dell’integrazione, ed è riconosciuta come la prima azienda ad aver prodotto telecamera per la videosorveglianza dichiarate conformi allo standard ONVIF.";
                break;
            case 6:
                strFest = "\u5229\u51cc\u8eab\u4e3a\u5168\u7403\u9886\u5148\u5236\u9020\u5546\uff0c\u81f4\u529b\u5236\u9020\u53ca\u53d1\u5c55IP \u7f51\u7edc\u6444\u5f71\u673a\u3001\u5f55\u50cf\u673a\u53ca\u76f8\u5173\u5e94\u7528\u8f6f\u4ef6\u2026\u8fc4\u4eca\u5df2\u903e30 \u4e2a\u5e74\u5934\u4e86\u3002\u7ecf\u8fc7\u8fd9\u4e9b\u5e74\u7684\u6dec\u70bc\uff0c\u5229\u51cc\u4ece\u672a\u505c\u6b47\u79c9\u6301\u81ea\u8eab\u575a\u6301\u7684\u521d\u8877\uff1b\u6301\u7eed\u5730\u4ee5\u300c\u521b\u65b0\u3001\u8fdb\u6b65\u3001& \u5353\u8d8a\u300d\u5ea7\u53f3\u94ed\u97ad\u7b56\u81ea\u6211\uff0c\u5e76\u52aa\u529b\u4ee5\u4ea7\u51fa\u6700\u5177\u4ea7\u4e1a\u521b\u65b0\u4ef7\u503c\u7684\u76ee\u6807\u5411\u524d\u8fc8\u8fdb\u3002\n\n\u5229\u51cc\u5b9a\u4f4d\u4e8e\u63d0\u4f9b\u7f51\u7edc\u76d1\u63a7\u5b8c\u6574\u89e3\u51b3\u65b9\u6848\u7684\u9886\u5bfc\u8005\u4e4b\u4e00\u3002\u9664\u4e86\u52a0\u5f3a\u5de9\u56fa\u672c\u8eab\u4e8e\u53f0\u6e7e\u5e02\u573a\u7684\u9886\u5148\u5730\u4f4d\u4e4b\u5916\uff0c\u4e5f\u81f4\u529b\u6df1\u5165\u63a8\u5e7f\u54c1\u724c\u4e8e\u56fd\u9645\u5e02\u573a\uff0c\u5e76\u63d0\u4f9b\u6700\u65b0\u6280\u672f\u53ca\u7b80\u6613\u64cd\u4f5c\u7684\u89e3\u51b3\u65b9\u6848\u4e88\u5168\u7403\u76d1\u63a7\u5e02\u573a\uff0c\u4e5f\u5176\u4e3a\u516c\u53f8\u6df1\u5165\u8015\u8018\u7684\u90e8\u5206\u3002\n\n\u5efa\u7acb\u4e8e1980 \u5e74\u7684\u53f0\u6e7e\u65b0\u5317\u5e02\uff0c\u5229\u51cc\u5df2\u7136\u8301\u58ee\u6210\u957f\u81f3\u4eca\u6210\u4e3a\u4e16\u754c\u9886\u5148\u7684IP \u5b89\u5168\u76d1\u63a7\u5f55\u50cf\u4ea7\u54c1\u5236\u9020\u5546\u3002\u5229\u51cc\u57cb\u9996\u4e8e\u63d0\u5347\u5404\u4ea7\u54c1\u7684\u8bbe\u8ba1\u3001\u5236\u7a0b\u3001\u53d1\u5c55\u5bfc\u5411\u3001\u9500\u552e\u4e0e\u8425\u9500\u7b56\u7565\uff1b\u597d\u4ee5\u5c55\u671b\u670d\u52a1\u4ea7\u51fa\u6700\u4f73\u7684\u7f51\u7edc\u5b89\u63a7\u89e3\u51b3\u65b9\u6848\u3002\u5229\u51cc\u76f8\u5f53\u5f15\u4ee5\u4e3a\u50b2\u516c\u53f8\u5df2\u4e0e\u591a\u8fbe\u8d85\u8fc750 \u5bb6\u4e0d\u540c\u4f18\u79c0\u8f6f\u4ef6\u5546\u7ed3\u76df\uff0c\u4ea7\u54c1\u5728\u786c\u4ef6\u548c\u8f6f\u4ef6\u90fd\u53ef\u76f8\u4e92\u5782\u76f4\u6280\u672f\u6574\u5408\u3002\u53e6\u5916\uff0c\u5229\u51cc\u66f4\u4e3a\u7b2c\u4e00\u5bb6\u505a\u5230\u7b26\u5408ONVIF \u5f00\u653e\u5f0f\u7f51\u7edc\u5f71\u50cf\u63a5\u53e3\u8bba\u575b\u89c4\u8303\u534f\u8bae\u7684\u6444\u5f71\u673a\u5236\u9020\u5546\u3002";
                break;
            case 7:
                strFest = "LILIN ist ein internationaler Hersteller von IP-Videokameras, Aufnahmegeräten und Software mit über 30 Jahren Erfahrung. Über die Jahre hinweg hat sich das Unternehmen auf Kreativität, Fortschritt und Leistung konzentriert mit der Zielsetzung, Kompetenz auf dem Gebiet digitaler Videos mit einer starken Ausrichtung auf zukunftsorientierte Innovationen anzubieten.\n\nLILIN verfolgt das Ziel, sich als Anbieter für Gesamtlösungen in der IP-Überwachungsindustrie zu etablieren. Neben der Stärkung seiner führenden Marktposition in Taiwan konzentriert sich LILIN auf die Festigung seiner internationalen Präsenz, um praktische und moderne Netzwerküberwachungslösungen auf dem gesamten globalen Markt anbieten zu können.\n\nDas Unternehmen wurde 1980 in New Taipei City, Taiwan gegründet und konnte sich in kurzer Zeit als weltweit führender Hersteller in der zukunftsweisenden IP-Videoüberwachungsindustrie etablieren. LILIN steht für Design, Entwicklung, Herstellung und Vermarktung einer großen Palette an Netzwerküberwachungslösungen. LILIN ist stolz auf seine engen Geschäftsbeziehungen mit über 50 hoch geschätzten Software- und Integrationspartnern und ist das erste Kamera-Unternehmen mit anerkannter ONVIF-Konformität.";
                break;
            default:

                break;
        }



        AlertDialog alertDialog =
                new AlertDialog.Builder(GetInstance().getActivity()).create();

        alertDialog.setTitle(getResources().getString(R.string.f1_about_lilin));
        alertDialog.setMessage(strFest);

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.F2_btn_check_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });

        alertDialog.show();
    }

    // Base64-style encoding of the string's bytes, three at a time; the byte count is expected to be a multiple of three.
    String encryptString(String str) {
        byte[] byt = str.getBytes();

        String keyStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        String output = "";
        byte chr1, chr2, chr3, enc1, enc2, enc3, enc4;
        int i = 0;

        do {
            chr1 = byt[i++];
            chr2 = byt[i++];
            chr3 = byt[i++];

            enc1 = (byte) (((int) chr1) >> 2);
            enc2 = (byte) ((((int) chr1) & 3) << 4 | (((int) chr2) >> 4));
            enc3 = (byte) ((((int) chr2) & 15) << 2 | (((int) chr3) >> 6));
            enc4 = (byte) (((int) chr3) & 63);

            if (Double.isNaN(chr2)) {
                enc4 = enc3 = 64;
            } else if (Double.isNaN(chr3)) {
                enc4 = 64;
            }

            output = output + "" + keyStr.charAt(enc1) + "" + keyStr.charAt(enc2) + "" + keyStr.charAt(enc3) + "" + keyStr.charAt(enc4);
        } while (i < byt.length);

        return output;
    }

    String NvrSendCgiForwardRequest(String ch, String method, String auth, String uri) {
        String detail_elem_prefix = "(";
        String detail_elem_postfix = ")";
        String detail_elem_name_separate = ";";
        String detail_item_separate = "nsbp;";
        String detail_item_value_separate = ":";

        String sURL = "camerasetup?submenu=general&cmd=cgiforward&detail=";
        sURL += detail_elem_prefix;
        sURL += "cgiforward";
        sURL += detail_elem_name_separate;

        sURL += "ch";
        sURL += detail_item_value_separate;
        sURL += ch;
        sURL += detail_item_separate;

        sURL += "method";
        sURL += detail_item_value_separate;
        sURL += method;
        sURL += detail_item_separate;

        sURL += "auth";
        sURL += detail_item_value_separate;
        sURL += auth;
        sURL += detail_item_separate;

        sURL += "uri";
        sURL += detail_item_value_separate;

        String oriReqUri = uri;
        int oriReqUriLen = oriReqUri.length();
        int emptyCharCnt = 3 - oriReqUriLen % 3;

        for (int i = 0; i < emptyCharCnt; i++) {
            oriReqUri += " ";
        }

        String encryptReqUri = encryptString(oriReqUri);

        sURL += encryptReqUri;
        sURL += detail_item_separate;


        sURL += detail_elem_postfix;

        return sURL;
    }

    @Override
    public void show_yuv(int image_width, int image_height, byte[] yuv_byte_array, int corridor_mode) {
        video_restart_flag = false;

        yuv_surfaceView.show_yuv(image_width, image_height, yuv_byte_array, corridor_mode);

        if (image_width != yuv_image_width || image_height != yuv_image_height) {
            yuv_image_width = image_width;
            yuv_image_height = image_height;
        }
    } // end show YUV image on Surface View

    @Override
    public void p2p_show_yuv(int image_width, int image_height, byte[] yuv_byte_array, int corridor_mode) {
        yuv_surfaceView.show_yuv(image_width, image_height, yuv_byte_array, corridor_mode);

        if (image_width != yuv_image_width || image_height != yuv_image_height) {
            yuv_image_width = image_width;
            yuv_image_height = image_height;
        }
    } // end P2P show YUV image on Surface View
}
