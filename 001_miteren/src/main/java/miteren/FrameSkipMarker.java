package miteren;

@RuntimeMarker
public class FrameSkipMarker {

}
