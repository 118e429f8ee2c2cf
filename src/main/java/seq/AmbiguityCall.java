package seq;

public class AmbiguityCall {
  
  char primary, secondary;
  private char code;
  private boolean ambiguous;
  final BaseCall call;  

  /**
   * Builds the ambiguity call from the called base and the second best base.
   */
  AmbiguityCall(BaseCall call, float ambiguityThreshold) {
    this.call = call;
    ambiguous = false;
    
    primary = Character.toLowerCase(call.getCalledBase());
    secondary = Character.toLowerCase(call.getBase());
    
    // try the secondary peak only if the ratio is above the threshold
    float ratio1 = call.getWeight(primary), ratio2 = call.getWeight(secondary);
    if (ratio2 / ratio1 < ambiguityThreshold) {
      secondary = primary;
      code = primary;
      ambiguous = false;
    }
    else {
      code = DnaUtils.combineIupac(primary, secondary);
      ambiguous = true;
    }

  }
  
  boolean matches(char nucleotide) {
    nucleotide = Character.toLowerCase(nucleotide);
    return nucleotide == primary || nucleotide == secondary;
  }
  
  char otherBase(char nucleotide) {
    if (Character.toLowerCase(nucleotide) != primary) return primary;
    else return secondary;
  }
  
  public char getCode() {
    return code;
  }
  
  public boolean isAmbiguous() {
    return ambiguous;
  }
  
}
