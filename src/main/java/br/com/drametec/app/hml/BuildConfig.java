package br.com.drametec.app.hml;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.drametec.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "producao";
  public static final int VERSION_CODE = 10125;
  public static final String VERSION_NAME = "2.23.0";
  // Fields from the variant
  public static final int HOMOLOGACAO = 0;
  public static final int HOMOLOGACAO_VERSAO = 1;
  public static final int COOP_ID = 62;
  public static final String APP_NAME = "Cooperativa Exemplo";
  public static final String SERVER_URL_SEM_PROXY = "https://app4.cooperativa.example/apps-new/api/";
  public static final String SERVER_PUSH_URL = "https://app4.cooperativa.example/apps-new/Proxy/api/";
  public static final String SERVER_URL = "https://app4.cooperativa.example/apps-new/Proxy/api/";
  public static final String URL_ESQUECI_SENHA = "";
  public static final String URL_NOVO_CADASTRO = "";
}
