/*
 * Buffers a method's body, then at visitEnd runs a data-flow analysis over it with a
 * BasicInterpreter before passing it on to the wrapped writer. An index or type-mismatch failure
 * becomes an IllegalArgumentException whose message includes a printed dump of the analyzer state,
 * and the method is then not forwarded.
 */
package miteren;

import java.io.PrintWriter;
import java.io.StringWriter;

final class FrameCheckingMethod extends MethodNode
{
    private MethodVisitor writer;

    public FrameCheckingMethod(int api, int access, String name, String desc, MethodVisitor writer)
    {
        super(api, access, name, desc, null, null);
        this.writer = writer;
    }

    @Override
    public final void visitEnd()
    {
        final MethodAnalyzer analyzer = new MethodAnalyzer(new BasicInterpreter());

        try
        {
            MiscUtil.analyze(analyzer, "dummy", this);
        }
        catch(IndexOutOfBoundsException e)
        {
            // Zero maxLocals and maxStack mean the sizes were never set, so the index error is
            // reported as a missing-size problem instead.
            if(this.maxLocals == 0 && this.maxStack == 0)
            {
                throw new IllegalArgumentException("Data flow checking option requires valid, non zero maxLocals and maxStack.");
            }

            throwAnalyzerError(analyzer, e);
        }
        catch(TypeMismatchException m)
        {
            throwAnalyzerError(analyzer, m);
        }

        MiscUtil.acceptMethod(this, writer);
    }

    private void throwAnalyzerError(final MethodAnalyzer analyzer, Exception e)
    {
        StringWriter writer = new StringWriter();
        PrintWriter sink = new PrintWriter(writer, true);
        MiscUtil.printAnalysis(this, analyzer, sink);
        sink.close();

        throw new IllegalArgumentException(e.getMessage() + ' ' + writer.toString(), e);
    }
}
