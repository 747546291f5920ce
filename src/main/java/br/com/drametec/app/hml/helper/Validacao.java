/*
 * Static form checks and text helpers: CPF check digits, phone numbers with and without area code,
 * 8-digit CEP, dd/MM/yyyy dates and ages, file-type keywords, e-mail, and accent-insensitive
 * search, plus a clipboard copy. Most validators first strip punctuation and spaces with
 * removeCaracteresEspeciais, then match digit-only regexes through IsMatch. The age checks all
 * derive from getIdade. No method keeps state between calls.
 */
package br.com.drametec.app.hml.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import br.com.drametec.app.hml.R;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.InputMismatchException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validacao
{
  public static String removeCaracteresEspeciais(String doc)
  {
    if (TextUtils.isEmpty(doc)) {
      return doc;
    }
    // Each entry is a regex removed by replaceAll, so metacharacters are escaped. For example
    // "111.444.777-35" becomes "11144477735" and "(11) 98765-4321" becomes "11987654321".
    String[] caracteres = { "\\.", ",", "-", ":", "\\(", "\\)", "\u2122", "\\|", "\\\\", "\u221e", "\\/", " " };
    
    int limit = caracteres.length;
    for (int i = 0; i < limit; i++)
    {
      String caracterEspecial = caracteres[i];
      doc = doc.replaceAll(caracterEspecial, "");
    }
    return doc;
  }
  
  public static boolean isCPF(String CPF)
  {
    CPF = removeCaracteresEspeciais(CPF);
    
    // Strings of one repeated digit pass the check-digit arithmetic, so they are rejected here
    // explicitly, along with any length other than 11.
    if ((CPF.equals("00000000000")) || (CPF.equals("11111111111")) || (CPF.equals("22222222222")) || (CPF.equals("33333333333")) || (CPF.equals("44444444444")) || (CPF.equals("55555555555")) || (CPF.equals("66666666666")) || (CPF.equals("77777777777")) || (CPF.equals("88888888888")) || (CPF.equals("99999999999")) || (CPF.length() != 11)) {
      return false;
    }
    try
    {
      char dig10 = '0';
      char dig11 = '0';
      
      // First check digit: the first nine digits are weighted 10 down to 2, and r = 11 − sum mod
      // 11; r of 10 or 11 gives '0', otherwise r + 48 turns it into a digit character. For
      // 11144477735 the sum is 162, 162 mod 11 = 8, r = 3, which matches the tenth digit '3'.
      int sm = 0;
      int peso = 10;
      for (int i = 0; i < 9; i++)
      {
        int num = CPF.charAt(i) - '0';
        sm += num * peso;
        peso--;
      }
      int r = 11 - sm % 11;
      if ((r == 10) || (r == 11)) {
        dig10 = '0';
      } else {
        dig10 = (char)(r + 48);
      }
      // Second check digit: the first ten digits are weighted 11 down to 2. For the same example
      // the sum is 204, 204 mod 11 = 6, r = 5, which matches the last digit '5'.
      sm = 0;
      peso = 11;
      for (int i = 0; i < 10; i++)
      {
        int num = CPF.charAt(i) - '0';
        sm += num * peso;
        peso--;
      }
      r = 11 - sm % 11;
      if ((r == 10) || (r == 11)) {
        dig11 = '0';
      } else {
        dig11 = (char)(r + 48);
      }
      if ((dig10 == CPF.charAt(9)) && (dig11 == CPF.charAt(10))) {
        return true;
      }
      return false;
    }
    catch (InputMismatchException erro) {}
    return false;
  }
  
  public static String imprimeCPF(String CPF)
  {
    // Expects at least 11 characters, for example "11144477735" becomes "111.444.777-35"; a
    // shorter string throws StringIndexOutOfBoundsException.
    return CPF.substring(0, 3) + "." + CPF.substring(3, 6) + "." + CPF.substring(6, 9) + "-" + CPF.substring(9, 11);
  }
  
  /**
   * matches() requires the whole string to fit the pattern. Any RuntimeException, such as from a
   * null input, gives false.
   */
  private static boolean IsMatch(String s, String pattern)
  {
    try
    {
      Pattern patt = Pattern.compile(pattern);
      
      Matcher matcher = patt.matcher(s);
      return matcher.matches();
    }
    catch (RuntimeException e) {}
    return false;
  }
  
  /**
   * Accepts up to 9 digits that start with 9, then requires that the digits after the first two
   * are not all the same. "987654321" passes; "999999999" fails. An input of only "9" leaves
   * nothing after the first two digits, the loop does not run, and it passes.
   */
  public static boolean validaTelefone(String telefone)
  {
    telefone = removeCaracteresEspeciais(telefone);
    
    boolean retorno = false;
    if (telefone.length() <= 9)
    {
      retorno = IsMatch(telefone, "[0-9]{" + telefone.length() + "}");
      if (!telefone.startsWith("9")) {
        retorno = false;
      }
      if (retorno)
      {
        String numeroTelefone = telefone.substring(Math.min(2, telefone.length()), telefone.length());
        for (int i = 0; i < numeroTelefone.length() - 1; i++)
        {
          String n;
          if (i != numeroTelefone.length() - 1) {
            n = numeroTelefone.substring(i + 1, i + 2);
          } else {
            n = numeroTelefone.substring(i + 1, i);
          }
          if (numeroTelefone.substring(i, i + 1).equalsIgnoreCase(n))
          {
            retorno = false;
          }
          else
          {
            retorno = true;
            // Moving i past the end ends the loop at the first pair of different adjacent digits.
            i = numeroTelefone.length();
          }
        }
      }
    }
    return retorno;
  }
  
  public static boolean isNumeric(String str)
  {
    if (!TextUtils.isEmpty(str)) {
      return IsMatch(str, "[0-9]{" + str.length() + "}");
    }
    return false;
  }
  
  /**
   * Needs more than 10 digits. The first two are the area code, which must not start with 0, and
   * the rest must start with 9 and not be one repeated digit. "11987654321" passes; "11999999999"
   * fails.
   */
  public static boolean validaCelularDDD(String telefone)
  {
    telefone = removeCaracteresEspeciais(telefone);
    if ((TextUtils.isEmpty(telefone)) || (telefone.length() <= 10)) {
      return false;
    }
    boolean retorno = false;
    if ((!TextUtils.isEmpty(telefone)) && (isNumeric(telefone)) && (telefone.length() > 10) && (!telefone.startsWith("0000")))
    {
      String ddd = telefone.substring(0, 2);
      String numero = telefone.substring(2, telefone.length());
      if ((!ddd.startsWith("0")) && (!ddd.startsWith("00")) && (numero.startsWith("9"))) {
        retorno = true;
      }
      if (retorno) {
        retorno = isValidaNumerosIguais(numero);
      }
    }
    return retorno;
  }
  
  /**
   * Accepts 10 or 11 digits whose part after the first two is not one repeated digit. There is no
   * rule on the area code or on the first digit of the number.
   */
  public static boolean validaTelefoneDDD(String telefone)
  {
    telefone = removeCaracteresEspeciais(telefone);
    if ((telefone.length() >= 10) && (telefone.length() <= 11))
    {
      boolean valido = isNumeric(telefone);
      if (valido)
      {
        String numero = telefone.substring(2, telefone.length());
        valido = isValidaNumerosIguais(numero);
      }
      return valido;
    }
    return false;
  }
  
  /**
   * Returns true as soon as two adjacent characters differ, so it is false for one repeated
   * character, such as "7777", and also for a single character, where the loop does not run.
   */
  public static boolean isValidaNumerosIguais(String numero)
  {
    if (!TextUtils.isEmpty(numero))
    {
      boolean retorno = false;
      for (int i = 0; i < numero.length() - 1; i++)
      {
        String n = "";
        if (i != numero.length() - 1) {
          n = numero.substring(i + 1, i + 2);
        } else {
          n = numero.substring(i + 1, i);
        }
        if (numero.substring(i, i + 1).equalsIgnoreCase(n))
        {
          retorno = false;
        }
        else
        {
          retorno = true;
          i = numero.length();
        }
      }
      return retorno;
    }
    return false;
  }
  
  /**
   * Needs exactly 8 digits after stripping, so "01310-100" passes.
   */
  public static boolean validaCep(String cep)
  {
    cep = removeCaracteresEspeciais(cep);
    if (cep.length() == 8) {
      return IsMatch(cep, "[0-9]{" + cep.length() + "}");
    }
    return false;
  }
  
  public static boolean validaData(String data)
  {
    if (!TextUtils.isEmpty(data)) {
      try
      {
        // Non-lenient parsing rejects impossible dates, such as day 31 in February, instead of
        // rolling them into the next month.
        SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getInstance();
        sdf.applyPattern("dd/MM/yyyy");
        sdf.setLenient(false);
        sdf.parse(data);
        
        return true;
      }
      catch (ParseException e)
      {
        return false;
      }
    }
    return false;
  }
  
  /**
   * A birth date must be a valid dd/MM/yyyy date strictly before the current moment.
   */
  public static boolean validaDataNascimento(String data)
  {
    if (!TextUtils.isEmpty(data)) {
      try
      {
        SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getInstance();
        sdf.applyPattern("dd/MM/yyyy");
        sdf.setLenient(false);

        Calendar cNascimento = Calendar.getInstance();

        cNascimento.setLenient(false);
        cNascimento.setTime(sdf.parse(data));

        Calendar cDataAtual = Calendar.getInstance();
        cDataAtual.setLenient(false);
        cDataAtual.setTime(new Date());

        return cNascimento.getTimeInMillis() < cDataAtual.getTimeInMillis();
      }
      catch (ParseException e)
      {
        return false;
      }
    }
    return false;
  }
  
  /**
   * All these are substring tests on the upper-cased text, so both a file name like "foto.png" and
   * a MIME type like "image/png" match.
   */
  public static boolean validaImagem(String extensao)
  {
    if ((extensao.toUpperCase().contains("JPEG")) || (extensao.toUpperCase().contains("JPG")) || (extensao.toUpperCase().contains("JPG2")) || (extensao.toUpperCase().contains("JP2")) || (extensao.toUpperCase().contains("GIF")) || (extensao.toUpperCase().contains("PNG")) || (extensao.toUpperCase().contains("BMP"))) {
      return true;
    }
    return false;
  }
  
  public static boolean validaPDF(String extensao)
  {
    if (extensao.toUpperCase().contains("PDF")) {
      return true;
    }
    return false;
  }
  
  /**
   * These are substring tests, so any text containing one of these letter groups, such as "TS",
   * counts as video.
   */
  public static boolean validaVideo(String extensao)
  {
    if ((extensao.toUpperCase().contains("3GP")) || (extensao.toUpperCase().contains("MKV")) || (extensao.toUpperCase().contains("MP4")) || (extensao.toUpperCase().contains("TS")) || (extensao.toUpperCase().contains("WEBM"))) {
      return true;
    }
    return false;
  }
  
  /**
   * After the platform EMAIL_ADDRESS pattern matches, the address is still rejected if it starts
   * or ends with '.' or '@', or contains '*', '(' or ')'.
   */
  public static boolean isValidaEmail(CharSequence email)
  {
    boolean retorno = false;
    if ((!TextUtils.isEmpty(email)) && (Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
      retorno = true;
    } else {
      retorno = false;
    }
    if (retorno)
    {
      if ((email.subSequence(0, 1).toString().equalsIgnoreCase(".")) || (email.subSequence(0, 1).toString().equalsIgnoreCase("@"))) {
        retorno = false;
      }
      if ((email.toString().substring(email.length() - 1, email.length()).equalsIgnoreCase(".")) || (email.toString().substring(email.length() - 1, email.length()).equalsIgnoreCase("@"))) {
        retorno = false;
      }
      if ((email.toString().contains("*")) || (email.toString().contains("(")) || (email.toString().contains(")"))) {
        retorno = false;
      }
      return retorno;
    }
    return retorno;
  }
  
  /**
   * NFD splits accented letters into a base letter plus a combining mark, and the non-ASCII marks
   * are then removed. This makes the search accent- and case-insensitive, so "São Paulo" contains
   * "sao". Either string empty gives false.
   */
  public static boolean contains(String nome, String filtro)
  {
    if ((!TextUtils.isEmpty(nome)) && (!TextUtils.isEmpty(filtro))) {
      return 
        Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase().contains(Normalizer.normalize(filtro, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase());
    }
    return false;
  }
  
  public static String normalizeString(String str)
  {
    if (!TextUtils.isEmpty(str)) {
      return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
    }
    return "";
  }
  
  /**
   * Puts the text on the clipboard under the linha_digitavel_ label, then calls Globals.toastError
   * with the codigo_copiado string.
   */
  public static void copyText(Context context, String texto)
  {
    ClipboardManager clipboard = (ClipboardManager)context.getSystemService("clipboard");
    
    String label = context.getString(R.string.linha_digitavel_);
    ClipData clip = ClipData.newPlainText(label, texto);
    clipboard.setPrimaryClip(clip);
    
    Globals.toastError(context, context.getString(R.string.codigo_copiado));
  }
  
  /**
   * The length of at least 10 matches dd/MM/yyyy. Shorter strings give false here rather than
   * relying on getIdade's 0.
   */
  public static boolean isMenorIdade(String data)
  {
    return (!TextUtils.isEmpty(data)) && (data.length() >= 10) && (getIdade(data) < 18);
  }
  
  public static boolean isMaiorIdade(String data)
  {
    return (!TextUtils.isEmpty(data)) && (data.length() >= 10) && (getIdade(data) >= 18);
  }
  
  /**
   * Uses the same rule as isMenorIdade.
   */
  public static boolean isMenorIdadeTermoBiometria(String data)
  {
    return (!TextUtils.isEmpty(data)) && (data.length() >= 10) && (getIdade(data) < 18);
  }
  
  public static boolean isNumerico(String sequencia)
  {
    if (!TextUtils.isEmpty(sequencia))
    {
      // Commas and dots are dropped, so "1.234,56" becomes "123456" and passes. A string made only
      // of separators, such as ",", becomes empty and also passes, because "[0-9]{0}" matches "".
      if ((sequencia.contains(",")) || (sequencia.contains("."))) {
        sequencia = sequencia.replace(",", "").replace(".", "");
      }
      return IsMatch(sequencia, "[0-9]{" + sequencia.length() + "}");
    }
    return false;
  }
  
  /**
   * Parsing here is lenient. If parsing fails, cNascimento keeps the current time and the age
   * comes out 0.
   */
  public static int getIdade(String stringDataNasc)
  {
    if ((TextUtils.isEmpty(stringDataNasc)) || (stringDataNasc.length() < 10)) {
      return 0;
    }
    SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getInstance();
    sdf.applyPattern("dd/MM/yyyy");
    
    Calendar cNascimento = Calendar.getInstance();
    try
    {
      cNascimento.setTime(sdf.parse(stringDataNasc));
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    Calendar cDataAtual = Calendar.getInstance();
    cDataAtual.setTime(new Date());

    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. One year is subtracted while
    // this year's birthday has not yet come. Born in August of year Y and checked in March of
    // Y+24, the result is 24 − 1 = 23.
    int idade = cDataAtual.get(1) - cNascimento.get(1);
    if ((cDataAtual.get(2) < cNascimento.get(2)) || ((cDataAtual.get(2) == cNascimento.get(2)) && (cDataAtual.get(5) < cNascimento.get(5)))) {
      idade--;
    }
    return idade;
  }
}
