package VelteLin;

class ServerInfo {
    static String productName = "VelteLin";
}
