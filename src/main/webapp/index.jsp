<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="/WEB-INF/pub.tld" prefix="pub" %>
<html>
<head><title>business.pub tags</title></head>
<body>
<f:view>
  <h:form id="f" enctype="multipart/form-data">
    <p>html: <pub:html id="html" value="#{example.html}"/> <pub:html id="htmlLiteral" value="<u>literal</u>"/></p>
    <script><pub:data id="data" var_name="aaData" value="#{example.data}"/></script>
    <p>select: <pub:select id="select" options="#{example.selectOptions}" value="#{example.selectValue}"/></p>
    <p>selectMutil: <pub:selectMutil id="selectMutil" size="3" options="#{example.selectOptions}" value="#{example.selectMutilValue}"/></p>
    <p>dateTime: <pub:dateTime id="date" show_type="DATE_TIME" value="#{example.date}"/></p>
    <p>upload: <pub:upload id="upload" value="#{example.upload}"/></p>
    <p>inputTree: <pub:inputTree id="inputTree" tree="#{example.tree}" value="#{example.inputTreeValue}"/></p>
    <p>selectTree: <pub:selectTree id="selectTree" tree="#{example.selectTreeRows}" value="#{example.selectTreeValue}"/></p>
    <pub:multiCheck id="multiCheck" cols="2" border="1" options="#{example.checkOptions}" value="#{example.checkValues}"/>
    <h:commandButton id="submit" value="Submit"/>
    <h2>Posted</h2>
    <p>select: <h:outputText id="selectOut" value="#{example.selectValue}"/></p>
    <p>selectMutil: <h:outputText id="selectMutilOut" value="#{example.selectMutilValue}"/></p>
    <p>dateTime: <h:outputText id="dateOut" value="#{example.date}"/></p>
    <p>upload: <h:outputText id="uploadOut" value="#{example.uploadText}"/></p>
    <p>inputTree: <h:outputText id="inputTreeOut" value="#{example.inputTreeText}"/></p>
    <p>selectTree: <h:outputText id="selectTreeOut" value="#{example.selectTreeValue}"/></p>
    <p>multiCheck: <h:outputText id="multiCheckOut" value="#{example.checkText}"/></p>
  </h:form>
  <pub:menuTree id="menu" rootId="root" rootName="Menu" local="false" needPopup="1"
      value="#{example.menuItems}" popupItem="#{example.popupItems}"/>
</f:view>
</body>
</html>
