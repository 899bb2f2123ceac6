package com.ca.endevor.service.stub;

import java.io.IOException;
import java.util.ArrayList;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.util.stax.XMLStreamReaderUtils;
import org.apache.axiom.util.stax.XMLStreamWriterUtils;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.ADBException;

/**
 * Data binding of the service's one SOAP operation, submitSCL, in the style of ADB: the request beans
 * serialize through an ADBDataSource, the reply is read with Factory.parse from a StAX reader, and the
 * attachment content (DD) is written and read as a DataHandler, so that MTOM sends it as a binary part.
 * Type and ProcessorGroup are plain beans filled from the CSV rows of LIST TYPE and LIST PROCESSOR GROUP.
 *
 * Wire decisions shared with the stand-in service (stubs/), both sides follow them:
 * - SOAP 1.1, POST /EndevorService/services/EndevorService, SOAPAction "urn:submitSCL", MTOM or text/xml.
 * - Elements submitSCL, loginProperties, scl, submitSCLResponse, return are in http://service.scm.local; the
 *   bean fields (dataSource password userId; attachments statement wsParameters; DD DDName; message
 *   reasonCode report returnCode) are in http://service.scm.local/xsd. Readers match by local name.
 * - Request: submitSCL{loginProperties{dataSource,password,userId}, scl{attachments*{DD,DDName}, statement,
 *   wsParameters}}. Reply: submitSCLResponse{return{attachments*{DD,DDName}, message, reasonCode, report,
 *   returnCode}}. Codes are always 4 digits: 0000, 0004, 0008 success; 0012, 0016 failure.
 * - Logon refused: 0012/0001 "API0001E Logon refused for user USER"; unknown data source 0012/0002;
 *   a statement that can't be parsed 0012/0003.
 * - Reply attachments: the data DD first, then APIMSGS and C1MSGS1. Data DD names: RETRIEVE content ELMOUT,
 *   LIST result LISTOUT (CSV), PRINT report PRINTOUT; ADD/UPDATE content goes in as ELMIN ("FROM DDN 'ELMIN'").
 * - CSV: UTF-8, "\n" line ends, a header row of the client bean field names, every value in double quotes.
 *   LIST TYPE columns: envName, stgId, stgNum, sysName, typeName, fileExt, srcLng, dfltProcGrp, description,
 *   dataFormat. LIST PROCESSOR GROUP columns: envName, stgId, stgNum, sysName, typeName, procGrpName,
 *   procType, description. LIST ELEMENT columns are the element row's field names (full_element_name,
 *   env_name, stg_id, stg_num, ..., elm_vvll, signout_id, ...); the other lists are written at the top of the
 *   stand-in service's main class.
 * - Statements end with " ."; keywords may be abbreviated to 3 letters; STA takes the stage id (a stage number
 *   is accepted too). A new element gets level 0100, each change the next level.
 * - The level after an ADD is read back with a LIST ELEMENT; Result has no level field.
 */
public class EndevorServiceStub {
    /** Namespace of the operation's elements. */
    private static final String NS = "http://service.scm.local";
    /** Namespace of the bean fields. */
    private static final String NS_XSD = "http://service.scm.local/xsd";

    /**
     * Starts an element, declaring its namespace when the writer has no prefix for it yet.
     */
    private static void startElement(XMLStreamWriter xmlWriter, String namespace, String localName)
            throws XMLStreamException {
        String prefix = xmlWriter.getPrefix(namespace);
        if (prefix == null) {
            prefix = NS.equals(namespace) ? "ns" : "ax21";
            xmlWriter.writeStartElement(prefix, localName, namespace);
            xmlWriter.writeNamespace(prefix, namespace);
            xmlWriter.setPrefix(prefix, namespace);
        } else {
            xmlWriter.writeStartElement(namespace, localName);
        }
    }

    /**
     * Writes a field element holding text; a null value writes nothing.
     */
    private static void writeField(XMLStreamWriter xmlWriter, String localName, String value)
            throws XMLStreamException {
        if (value != null) {
            startElement(xmlWriter, NS_XSD, localName);
            xmlWriter.writeCharacters(value);
            xmlWriter.writeEndElement();
        }
    }

    /**
     * Moves the reader to the next start element (the bean's own element when the reader is at the
     * start of the document).
     */
    private static void toStartElement(XMLStreamReader reader) throws XMLStreamException {
        while (!reader.isStartElement()) {
            reader.next();
        }
    }

    /**
     * Skips the element the reader is on, leaving the reader on its end element.
     */
    private static void skipElement(XMLStreamReader reader) throws XMLStreamException {
        int depth = 1;
        while (depth > 0) {
            int event = reader.next();
            if (event == XMLStreamReader.START_ELEMENT) {
                depth++;
            } else if (event == XMLStreamReader.END_ELEMENT) {
                depth--;
            }
        }
    }

    /**
     * The request element of submitSCL.
     */
    public static class SubmitSCL implements ADBBean {
        private static final long serialVersionUID = 1L;
        public static final QName MY_QNAME = new QName(NS, "submitSCL", "ns");
        private LoginProperties loginProperties;
        private SCL scl;

        public void setLoginProperties(LoginProperties loginProperties) {
            this.loginProperties = loginProperties;
        }

        public void setScl(SCL scl) {
            this.scl = scl;
        }

        @Override
        public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
            return factory.createOMElement(new ADBDataSource(this, MY_QNAME));
        }

        @Override
        public void serialize(QName parentQName, XMLStreamWriter xmlWriter) throws XMLStreamException, ADBException {
            serialize(parentQName, xmlWriter, false);
        }

        @Override
        public void serialize(QName parentQName, XMLStreamWriter xmlWriter, boolean serializeType)
                throws XMLStreamException, ADBException {
            startElement(xmlWriter, parentQName.getNamespaceURI(), parentQName.getLocalPart());
            if (loginProperties != null) {
                loginProperties.serialize(new QName(NS, "loginProperties"), xmlWriter);
            }
            if (scl != null) {
                scl.serialize(new QName(NS, "scl"), xmlWriter);
            }
            xmlWriter.writeEndElement();
        }
    }

    /**
     * The user, password and data source sent with every request.
     */
    public static class LoginProperties implements ADBBean {
        private static final long serialVersionUID = 1L;
        private String dataSource;
        private String password;
        private String userId;

        public void setDataSource(String dataSource) {
            this.dataSource = dataSource;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
            return factory.createOMElement(new ADBDataSource(this, parentQName));
        }

        @Override
        public void serialize(QName parentQName, XMLStreamWriter xmlWriter) throws XMLStreamException, ADBException {
            serialize(parentQName, xmlWriter, false);
        }

        @Override
        public void serialize(QName parentQName, XMLStreamWriter xmlWriter, boolean serializeType)
                throws XMLStreamException, ADBException {
            startElement(xmlWriter, parentQName.getNamespaceURI(), parentQName.getLocalPart());
            writeField(xmlWriter, "dataSource", dataSource);
            writeField(xmlWriter, "password", password);
            writeField(xmlWriter, "userId", userId);
            xmlWriter.writeEndElement();
        }
    }

    /**
     * One SCL statement with its input attachments.
     */
    public static class SCL implements ADBBean {
        private static final long serialVersionUID = 1L;
        private Attachments[] attachments;
        private String statement;
        private String wsParameters;

        public void setAttachments(Attachments[] attachments) {
            this.attachments = attachments;
        }

        public String getStatement() {
            return statement;
        }

        public void setStatement(String statement) {
            this.statement = statement;
        }

        public void setWsParameters(String wsParameters) {
            this.wsParameters = wsParameters;
        }

        @Override
        public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
            return factory.createOMElement(new ADBDataSource(this, parentQName));
        }

        @Override
        public void serialize(QName parentQName, XMLStreamWriter xmlWriter) throws XMLStreamException, ADBException {
            serialize(parentQName, xmlWriter, false);
        }

        @Override
        public void serialize(QName parentQName, XMLStreamWriter xmlWriter, boolean serializeType)
                throws XMLStreamException, ADBException {
            startElement(xmlWriter, parentQName.getNamespaceURI(), parentQName.getLocalPart());
            if (attachments != null) {
                for (int i = 0; i < attachments.length; i++) {
                    if (attachments[i] != null) {
                        attachments[i].serialize(new QName(NS_XSD, "attachments"), xmlWriter);
                    }
                }
            }
            writeField(xmlWriter, "statement", statement);
            writeField(xmlWriter, "wsParameters", wsParameters);
            xmlWriter.writeEndElement();
        }
    }

    /**
     * A named piece of content (DD) sent with a statement or returned with a result.
     */
    public static class Attachments implements ADBBean {
        private static final long serialVersionUID = 1L;
        private DataHandler dd;
        private String ddName;

        public DataHandler getDD() {
            return dd;
        }

        public void setDD(DataHandler dd) {
            this.dd = dd;
        }

        public String getDDName() {
            return ddName;
        }

        public void setDDName(String ddName) {
            this.ddName = ddName;
        }

        @Override
        public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
            return factory.createOMElement(new ADBDataSource(this, parentQName));
        }

        @Override
        public void serialize(QName parentQName, XMLStreamWriter xmlWriter) throws XMLStreamException, ADBException {
            serialize(parentQName, xmlWriter, false);
        }

        @Override
        public void serialize(QName parentQName, XMLStreamWriter xmlWriter, boolean serializeType)
                throws XMLStreamException, ADBException {
            startElement(xmlWriter, parentQName.getNamespaceURI(), parentQName.getLocalPart());
            if (dd != null) {
                startElement(xmlWriter, NS_XSD, "DD");
                try {
                    // optimize=true: an MTOM writer sends the content as a binary part (xop:Include)
                    XMLStreamWriterUtils.writeDataHandler(xmlWriter, dd, null, true);
                } catch (IOException e) {
                    throw new ADBException("Unable to write the attachment " + ddName, e);
                }
                xmlWriter.writeEndElement();
            }
            writeField(xmlWriter, "DDName", ddName);
            xmlWriter.writeEndElement();
        }

        public static class Factory {
            /**
             * Reads an attachments element; the reader is on its start element and is left on its end
             * element.
             */
            public static Attachments parse(XMLStreamReader reader) throws Exception {
                Attachments object = new Attachments();
                reader.next();
                while (!reader.isEndElement()) {
                    if (reader.isStartElement()) {
                        String name = reader.getLocalName();
                        if ("DD".equals(name)) {
                            object.setDD(XMLStreamReaderUtils.getDataHandlerFromElement(reader));
                        } else if ("DDName".equals(name)) {
                            object.setDDName(reader.getElementText());
                        } else {
                            skipElement(reader);
                        }
                    }
                    reader.next();
                }
                return object;
            }
        }
    }

    /**
     * The result of a statement: codes, message, report and attachments.
     */
    public static class Result {
        private Attachments[] attachments;
        private String message;
        private String reasonCode;
        private String report;
        private String returnCode;

        public Attachments[] getAttachments() {
            return attachments;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getReasonCode() {
            return reasonCode;
        }

        public String getReport() {
            return report;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public static class Factory {
            /**
             * Reads a return element; the reader is on its start element and is left on its end element.
             */
            public static Result parse(XMLStreamReader reader) throws Exception {
                Result object = new Result();
                ArrayList<Attachments> list = new ArrayList<Attachments>();
                reader.next();
                while (!reader.isEndElement()) {
                    if (reader.isStartElement()) {
                        String name = reader.getLocalName();
                        if ("attachments".equals(name)) {
                            list.add(Attachments.Factory.parse(reader));
                        } else if ("message".equals(name)) {
                            object.message = reader.getElementText();
                        } else if ("reasonCode".equals(name)) {
                            object.reasonCode = reader.getElementText();
                        } else if ("report".equals(name)) {
                            object.report = reader.getElementText();
                        } else if ("returnCode".equals(name)) {
                            object.returnCode = reader.getElementText();
                        } else {
                            skipElement(reader);
                        }
                    }
                    reader.next();
                }
                object.attachments = list.toArray(new Attachments[list.size()]);
                return object;
            }
        }
    }

    /**
     * The reply element of submitSCL.
     */
    public static class SubmitSCLResponse {
        private Result _return;

        public Result get_return() {
            return _return;
        }

        public static class Factory {
            /**
             * Reads a submitSCLResponse element from a reader on it or on the start of its document.
             */
            public static SubmitSCLResponse parse(XMLStreamReader reader) throws Exception {
                SubmitSCLResponse object = new SubmitSCLResponse();
                toStartElement(reader);
                reader.next();
                while (!reader.isEndElement()) {
                    if (reader.isStartElement()) {
                        if ("return".equals(reader.getLocalName())) {
                            object._return = Result.Factory.parse(reader);
                        } else {
                            skipElement(reader);
                        }
                    }
                    reader.next();
                }
                return object;
            }
        }
    }

    /**
     * An element type at one environment stage of a system (a row of LIST TYPE).
     */
    public static class Type {
        private String envName;
        private String stgId;
        private String stgNum;
        private String sysName;
        private String typeName;
        private String fileExt;
        private String srcLng;
        private String dfltProcGrp;
        private String description;
        private String dataFormat;

        public String getEnvName() {
            return envName;
        }

        public void setEnvName(String envName) {
            this.envName = envName;
        }

        public String getStgId() {
            return stgId;
        }

        public void setStgId(String stgId) {
            this.stgId = stgId;
        }

        public String getStgNum() {
            return stgNum;
        }

        public void setStgNum(String stgNum) {
            this.stgNum = stgNum;
        }

        public String getSysName() {
            return sysName;
        }

        public void setSysName(String sysName) {
            this.sysName = sysName;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * @return the file extension of the type's local files, "" when it has none
         */
        public String getFileExt() {
            return fileExt == null ? "" : fileExt;
        }

        public void setFileExt(String fileExt) {
            this.fileExt = fileExt;
        }

        public String getSrcLng() {
            return srcLng;
        }

        public void setSrcLng(String srcLng) {
            this.srcLng = srcLng;
        }

        public String getDfltProcGrp() {
            return dfltProcGrp;
        }

        public void setDfltProcGrp(String dfltProcGrp) {
            this.dfltProcGrp = dfltProcGrp;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDataFormat() {
            return dataFormat;
        }

        public void setDataFormat(String dataFormat) {
            this.dataFormat = dataFormat;
        }
    }

    /**
     * A processor group of a type at one environment stage (a row of LIST PROCESSOR GROUP).
     */
    public static class ProcessorGroup {
        private String envName;
        private String stgId;
        private String stgNum;
        private String sysName;
        private String typeName;
        private String procGrpName;
        private String procType;
        private String description;

        public String getEnvName() {
            return envName;
        }

        public void setEnvName(String envName) {
            this.envName = envName;
        }

        public String getStgId() {
            return stgId;
        }

        public void setStgId(String stgId) {
            this.stgId = stgId;
        }

        public String getStgNum() {
            return stgNum;
        }

        public void setStgNum(String stgNum) {
            this.stgNum = stgNum;
        }

        public String getSysName() {
            return sysName;
        }

        public void setSysName(String sysName) {
            this.sysName = sysName;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getProcGrpName() {
            return procGrpName;
        }

        public void setProcGrpName(String procGrpName) {
            this.procGrpName = procGrpName;
        }

        public String getProcType() {
            return procType;
        }

        public void setProcType(String procType) {
            this.procType = procType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
