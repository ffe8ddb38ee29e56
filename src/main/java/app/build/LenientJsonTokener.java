package app.build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 放宽条件的 JSON Tokener
 * */
public final class LenientJsonTokener extends JSONTokener {
  public final Reader reader;
  public boolean usePrevious;
  public long index;
  public long character;
  public boolean eof;
  public long previousLineLength;
  public char previous;
  public long line;

  @Override public void back() {
    if (!usePrevious && index > 0L) {
      --index;
      if (previous == '\r' || previous == '\n') {
        --line;
        character = previousLineLength;
      } else if (character > 0L){
        --character;
      }
      usePrevious = true;
      eof = false;
    } else {
      throw new RuntimeException("Stepping back two steps is not supported");
    }
  }

  @Override public char next() {
    int c;
    if (usePrevious) {
      usePrevious = false;
      c = previous;
    } else {
      try {
        c = reader.read();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    if (c <= 0) {
      eof = true;
      return '\u0000';
    } else {
      if (c > 0) {
        ++index;
        if (c == 13) {
          ++line;
          previousLineLength = character;
          character = 0L;
        } else if (c == 10) {
          if (previous != 13) {
            ++line;
            previousLineLength = character;
          }
          character = 0L;
        } else {
          ++character;
        }
      }

      previous = (char)c;
      return previous;
    }
  }
  @Override public boolean more() {
    if (usePrevious) {
      return true;
    } else {
      try {
        reader.mark(1);
      } catch (IOException e) {
        throw new RuntimeException("Unable to preserve stream position");
      }

      try {
        int n = reader.read();
        if (n <= 0) {
          eof = true;
          return false;
        } else {
          reader.reset();
          return true;
        }
      } catch (IOException e) {
        throw new RuntimeException("Unable to read the next character from the stream");
      }
    }
  }
  @Override public String next(int n) throws JSONException {
    if (n == 0) {
      return "";
    } else {
      char[] chars = new char[n];

      for(int pos = 0; pos < n; ++pos) {
        chars[pos] = this.next();
        if (eof && !usePrevious) {
          throw this.syntaxError("Substring bounds error");
        }
      }

      return new String(chars);
    }
  }
  @Override public char next(char c) throws JSONException {
    char n = this.next();
    if (n != c) {
      if (n > 0) {
        throw this.syntaxError("Expected '" + c + "' and instead saw '" + n + "'");
      } else {
        throw this.syntaxError("Expected '" + c + "' and instead saw ''");
      }
    } else {
      return n;
    }
  }
  @Override public char nextClean() {
    char c;
    do {
      c = this.next();
    } while(c != 0 && c <= ' ');

    return c;
  }
  @Override public String nextString(char quote) throws JSONException {
    StringBuilder sb = new StringBuilder();

    while(true) {
      char c = this.next();
      switch(c) {
        case '\u0000':
        case '\n':
        case '\r':
          throw this.syntaxError("Unterminated string");
        case '\\':
          c = this.next();
          switch(c) {
            case '"':
            case '\'':
            case '/':
            case '\\':
              break;
            case 'b':
              c = '\b';
              break;
            case 'f':
              c = '\f';
              break;
            case 'n':
              c = '\n';
              break;
            case 'r':
              c = '\r';
              break;
            case 't':
              c = '\t';
              break;
            case 'u':
              try {
                c = (char)Integer.parseInt(this.next(4), 16);
                break;
              } catch (NumberFormatException e) {
                throw this.syntaxError("Illegal escape.");
              }
            default:
              throw this.syntaxError("Illegal escape.");
          }
          // An escaped character is taken as is, even if it is the quote.
          sb.append(c);
          break;

        default:
          if (c == quote) {
            return sb.toString();
          }

          sb.append(c);
      }
    }
  }
  @Override
  public String nextTo(char delimiter) {
    StringBuilder sb;
    char c;
    for(sb = new StringBuilder(); (c = this.next()) != delimiter && c != 0 && c != '\n' && c != '\r'; sb.append(c)) {
    }

    if (c != 0) {
      this.back();
    }

    return sb.toString().trim();
  }
  @Override
  public String nextTo(String delimiters) {
    StringBuilder sb;
    char c;
    for(sb = new StringBuilder(); delimiters.indexOf(c = this.next()) < 0 && c != 0 && c != '\n' && c != '\r'
         ; sb.append(c)) {
    }

    if (c != 0) {
      this.back();
    }

    return sb.toString().trim();
  }
  @Override
  public char skipTo(char to) {
    char c;
    try {
      long startIndex = this.index;
      long startCharacter = this.character;
      long startLine = this.line;
      reader.mark(1000000);
      do {
        c = this.next();
        if (c == 0) {
          reader.reset();
          this.index = startIndex;
          this.character = startCharacter;
          this.line = startLine;
          return '\u0000';
        }
      } while (c != to);

      reader.mark(1);
    } catch (IOException exception) {
      throw new RuntimeException(exception);
    }
    this.back();
    return c;
  }
  @Override
  public Object nextValue() throws JSONException {
    char c = this.nextClean();
    switch(c) {
      case '"':
      case '\'':
        return this.nextString(c);
      case '[':
        this.back();
        return this.nextArray();
      case '{':
        this.back();
        return this.nextObject();
      default:
        StringBuilder sb;
        for(sb = new StringBuilder(); c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0 ; c = this.next()) {
          sb.append(c);
        }

        if (!eof) {
          this.back();
        }

        String result = sb.toString().trim();
        Object number;
        if ("".equals(result)) {
          throw this.syntaxError("Missing value");
        } else if(!"".equals(result)) {
          if (("true").equalsIgnoreCase(result)) {
            number = Boolean.TRUE;
          } else if (("false").equalsIgnoreCase(result)) {
            number = Boolean.FALSE;
          } else if (("null").equalsIgnoreCase(result)) {
            number = JSONObject.NULL;
          } else {
            c = result.charAt(0);
            if ((c < '0' || c > '9') && c != '-') {
              number = result;
            } else {
              try {
                Number d;
                if (result.indexOf(46) <= -1 && result.indexOf(101) <= -1 && result.indexOf(69) <= -1 && !"-0".equals(result)) {
                  Long longValue = Long.valueOf(result);
                  if (!result.equals(longValue.toString())) {
                    return result;
                  }
                  if (longValue == longValue.intValue()) {
                    return longValue.intValue();
                  }

                  d = longValue;
                } else {
                  Double doubleValue = Double.valueOf(result);
                  d = doubleValue;
                  if (doubleValue.isInfinite() || doubleValue.isNaN()) {
                    return result;
                  }
                }

                return d;
              } catch (Exception e) {
                return result;
              }
            }
          }
        } else {
          number = result;
        }
        return number;
    }
  }
  public LenientJsonTokener(Reader reader) {
    super((String)null);
    this.usePrevious = false;
    this.previous = 0;
    this.index = 0L;
    this.character = 1L;
    this.previousLineLength = 0L;
    this.line = 1L;
    this.reader = (Reader)(reader.markSupported() ? reader : new BufferedReader(reader));
    this.eof = false;
  }
  @Override
  public JSONException syntaxError(String message) {
    return new JSONException(message + this.toString());
  }
  @Override
  public String toString() {
    return " at " + this.index + " [character " + this.character + " line " + this.line + "]";
  }
  public final JSONArray nextArray() throws JSONException {
    JSONArray array = new JSONArray();
    char nextClean = this.nextClean(); char p;
    if (nextClean != '[') {
      throw this.syntaxError("A JSONArray text must start with '['");
    } else {
      nextClean = this.nextClean();
      if (nextClean == 0) {
        throw this.syntaxError("Expected a ',' or ']'");
      } else if (nextClean != ']') {
        while(true) {
          this.back();
          p = this.nextClean();
          this.back();
          if (p == ',') {
            array.put(JSONObject.NULL);
          } else {
            array.put(this.nextValue());
          }
          nextClean = this.nextClean();
          switch(nextClean) {
            case '\u0000':
              throw this.syntaxError("Expected a ',' or ']'");
            case ',':
              nextClean = this.nextClean();
              if (nextClean == 0) {
                throw this.syntaxError("Expected a ',' or ']'");
              }
              if (nextClean == ']') {
                return array;
              }
              break;
            case ']':
              return array;
            default:
              throw this.syntaxError("Expected a ',' or ']'");
          }
        }
      } else {
        return array;
      }
    }
  }
  private JSONObject nextObject() throws JSONException {
    JSONObject object = new JSONObject();
    char nextClean = this.nextClean(); String key;
    if (nextClean != '{') {
      throw this.syntaxError("A JSONObject text must begin with '{'");
    } else {
      while(true) {
        nextClean = this.nextClean();
        switch(nextClean) {
          case '\u0000':
            throw this.syntaxError("A JSONObject text must end with '}'");
          case '}':
            return object;
          default:
            this.back();
            key = this.nextValue().toString();
            nextClean = this.nextClean();
            if (nextClean != ':') {
              throw this.syntaxError("Expected a ':' after a key");
            }
            if (key != null) {
              if (object.opt(key) != null) {
                throw this.syntaxError("Duplicate key \"" + key + "\"");
              }
              Object value = this.nextValue();
              if (value != null) {
                object.put(key, value);
              }
            }
            nextClean = this.nextClean();
            switch(nextClean) {
              case ',': case ';':
                if (this.nextClean() == '}') {
                  return object;
                }
                this.back();
                break;
              case '}':
                return object;
              default:
                throw this.syntaxError("Expected a ',' or '}'");
            }
        }
      }
    }
  }
}
