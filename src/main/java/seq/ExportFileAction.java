package seq;

public class ExportFileAction
{
}
