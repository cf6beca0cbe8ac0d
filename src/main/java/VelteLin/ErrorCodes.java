/*
 * Declares int error-code constants, each named after its own numeric value. The fields have no
 * access modifier, so only classes in this package can refer to them even though the class itself
 * is public.
 */
package VelteLin;

public class ErrorCodes {

    static final int ERROR_143 = 143;

    static final int ERROR_191 = 191;

    static final int ERROR_192 = 192;

    static final int ERROR_193 = 193;

    static final int ERROR_194 = 194;

    static final int ERROR_195 = 195;

    static final int ERROR_196 = 196;

    static final int ERROR_197 = 197;

    static final int ERROR_198 = 198;

    static final int ERROR_199 = 199;

    static final int ERROR_220 = 220;

    static final int ERROR_221 = 221;

    static final int ERROR_222 = 222;

    static final int ERROR_223 = 223;

    static final int ERROR_228 = 228;

    static final int ERROR_432 = 432;

    static final int ERROR_501 = 501;

    static final int ERROR_201 = 201;

    static final int ERROR_202 = 202;

    static final int ERROR_203 = 203;

    static final int ERROR_204 = 204;

    /**
     * Zero equals the code that ProviderBase.reportStatus passes to onResult, with the message OK,
     * when it is given no error.
     */
    static final int ERROR_0 = 0;

    static final int ERROR_1 = 1;

    static final int ERROR_2 = 2;

    static final int ERROR_3 = 3;

    static final int ERROR_4 = 4;

    static final int ERROR_5 = 5;

    static final int ERROR_6 = 6;

    static final int ERROR_7 = 7;

    static final int ERROR_8 = 8;

}
