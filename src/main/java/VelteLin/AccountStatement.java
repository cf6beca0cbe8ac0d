/*
 * Turns account-administration SQL into a statement type and a flat array of string arguments. The
 * constructor checks the parser's current keyword and hands off to one parse method per statement
 * form. Each of those methods sets statementType and fills arguments from the tokens it consumes,
 * using parseUserAndHost to split account names. LOCK, COMMIT, ROLLBACK and UNLOCK keep only their
 * upper-cased keyword, and any other first keyword raises an error.
 */
package VelteLin;

import java.util.ArrayList;

class AccountStatement extends BaseStatement {
   private String statementType;
   private String[] arguments;

   /**
    * Each nextToken call sits to the right of &&, so the parser advances only after the first
    * keyword matches. If CREATE, RENAME or SET is not followed by USER or PASSWORD, the later
    * tests still see the same first token, and parsing ends in the unrecognized-keyword error.
    */
   public AccountStatement(SqlParser parser) throws Exception {
      Token token = parser.currentToken();
      if(token.equals("CREATE") && parser.nextToken().equals("USER")) {
         this.parseCreateUser(parser);
      } else if(token.equals("RENAME") && parser.nextToken().equals("USER")) {
         parser.nextToken();
         this.parseRenameUser(parser);
      } else if(token.equals("GRANT") || token.equals("REVOKE")) {
         this.parseGrant(parser, token.equals("GRANT"));
      } else if(token.equals("SET") && parser.nextToken().equals("PASSWORD")) {
         this.parseSetPassword(parser);
      } else if(!token.equals("LOCK") && !token.equals("COMMIT") && !token.equals("ROLLBACK") && !token.equals("UNLOCK")) {
         throw SqlErrors.create("Macro", "Unrecognized keyword: \'{0}\'.", new Object[]{token.text});
      } else {
         this.statementType = token.text.toUpperCase();
      }
   }

   /**
    * Stores {function, value}: PASSWORD ( v ) gives {"PASSWORD", v}, OLD_PASSWORD ( v ) gives
    * {"OLD_PASSWORD", v}, and a bare value gives {"", v}. The token read right after FOR is
    * discarded, and the token after it decides which form applies.
    */
   private void parseSetPassword(SqlParser parser) throws Exception {
      this.statementType = "SET PASSWORD";
      parser.expectKeyword("FOR");
      parser.nextToken();
      Token token = parser.nextToken();
      this.arguments = new String[2];
      if(token.equals("PASSWORD")) {
         this.arguments[0] = "PASSWORD";
         parser.expectKeyword("(");
         this.arguments[1] = parser.nextToken().text;
         parser.expectKeyword(")");
      } else if(token.equals("OLD_PASSWORD")) {
         this.arguments[0] = "OLD_PASSWORD";
         parser.expectKeyword("(");
         this.arguments[1] = parser.nextToken().text;
         parser.expectKeyword(")");
      } else {
         this.arguments[0] = "";
         this.arguments[1] = token.text;
      }

   }

   /**
    * Each old/new pair adds two user@host entries, so even indexes hold current accounts and odd
    * indexes hold their new names. For example, a@h TO b , c TO d gives a@h, b@%, c@%, d@%. The
    * loop stops when the token after a new name is not a comma.
    */
   private void parseRenameUser(SqlParser parser) throws Exception {
      this.statementType = "RENAME USER";
      ArrayList<String> users = new ArrayList<String>();

      while(!parser.atEnd()) {
         String[] user = this.parseUserAndHost(parser);
         users.add(user[0] + "@" + user[1]);
         parser.expectKeyword("TO");
         // parseUserAndHost reads the current token, so the parser must sit on the account name
         // before each call, which is also why the loop advances again after a comma.
         parser.nextToken();
         user = this.parseUserAndHost(parser);
         users.add(user[0] + "@" + user[1]);
         if(!parser.nextToken().equals(",")) {
            break;
         }
         parser.nextToken();
      }

      this.arguments = users.toArray(new String[0]);
   }

   /**
    * Slots are user, host, plain password and hash. IDENTIFIED BY PASSWORD h fills only slot 3,
    * IDENTIFIED BY p fills only slot 2, and without IDENTIFIED both stay null. A token with empty
    * text is stored as null.
    */
   private void parseCreateUser(SqlParser parser) throws Exception {
      this.arguments = new String[4];
      this.statementType = "CREATE USER";
      parser.nextToken();
      String[] user = this.parseUserAndHost(parser);
      this.arguments[0] = user[0];
      this.arguments[1] = user[1];
      Token token = parser.nextToken();
      if(token.equals("IDENTIFIED")) {
         if(!parser.nextToken().equals("BY")) {
            throw SqlErrors.create("parseCreateUser", "There is an error in the SQL syntax; check the manual that corresponds to your \'{0}\' for the right syntax for SQL \'{1}\'", new Object[]{ServerInfo.productName, parser.currentText()});
         }

         Token passwordToken = parser.nextToken();
         if(passwordToken.equals("PASSWORD")) {
            Token hashToken = parser.nextToken();
            this.arguments[3] = hashToken.text.length() > 0?hashToken.text:null;
         } else {
            this.arguments[2] = passwordToken.text.length() > 0?passwordToken.text:null;
         }
      }

   }

   /**
    * Privilege tokens before ON and grantee tokens up to REQUIRE are joined with no separator, so
    * select , insert becomes SELECT,INSERT after upper-casing, while grantees keep their case. The
    * result is {privileges, type, name, grantees}, and any leftover tokens are drained to the end
    * of input.
    */
   private void parseGrant(SqlParser parser, boolean isGrant) throws Exception {
      String privileges = null;
      String objectName = null;
      String grantees = null;
      this.statementType = isGrant?"GRANT":"REVOKE";
      StringBuilder privilegeBuilder = new StringBuilder();

      while(!parser.atEnd()) {
         Token token = parser.nextToken();
         if(token.equals("ON")) {
            break;
         }

         privilegeBuilder.append(token.text);
      }

      privileges = privilegeBuilder.toString();
      String targetKeyword = isGrant?"TO":"FROM";
      String objectType = parser.nextToken().text;
      Token nameToken = parser.nextToken();
      // Without an explicit object type the first token is the object name.
      if(nameToken.equals(targetKeyword)) {
         // For ON orders TO u the object is orders with type TABLE, and ON TABLE orders TO u
         // reaches the else branch with the same result.
         objectName = objectType;
         objectType = "TABLE";
      } else {
         objectName = nameToken.text;
         parser.nextToken(); // step over TO or FROM
      }

      StringBuilder granteeBuilder = new StringBuilder();

      while(!parser.atEnd()) {
         Token token = parser.nextToken();
         if(token.equals("REQUIRE")) {
            break;
         }

         granteeBuilder.append(token.text);
      }

      grantees = granteeBuilder.toString();
      this.arguments = new String[4];
      this.arguments[0] = privileges == null?"":privileges.toUpperCase();
      this.arguments[1] = objectType;
      this.arguments[2] = objectName;
      this.arguments[3] = grantees;

      while(!parser.atEnd()) {
         parser.nextToken();
      }

   }

   /**
    * Returns {user, host}. If @ is a separate token, the host is the token after it and the parser
    * is left there. Otherwise the current text is split on @: bob@local gives {bob, local}, bob or
    * bob@ gives host %, and text with two @ signs keeps the whole text as user with a null host.
    */
   private String[] parseUserAndHost(SqlParser parser) throws Exception {
      String[] userAndHost = new String[2];
      userAndHost[0] = parser.currentToken().text;
      if(parser.peekToken().equals("@")) {
         parser.nextToken();
         userAndHost[1] = parser.nextToken().text;
      } else {
         String combined = userAndHost[0];
         if(combined != null) {
            String[] parts = combined.split("@");
            if(parts.length == 2) {
               userAndHost[0] = parts[0];
               userAndHost[1] = parts[1];
            } else if(parts.length == 1) {
               userAndHost[0] = parts[0];
               userAndHost[1] = "%";
            }
         }
      }

      return userAndHost;
   }

   public String getStatementType() {
      return this.statementType;
   }

   public int getArgumentCount() {
      return this.arguments == null?0:this.arguments.length;
   }

   /**
    * Throws NullPointerException for LOCK, COMMIT, ROLLBACK and UNLOCK, whose arguments stay null;
    * getArgumentCount reports 0 for them.
    */
   public String getArgument(int index) {
      return this.arguments[index];
   }
}
