/**
 * Declares the application module: the platform modules, Apache Commons, GUI, SQL formatting,
 * parsing, SSH, SVG, PDF, Office, JSON and Firebird JDBC libraries it reads, and which of its
 * packages Jackson databind may reach reflectively.
 */
module ru.nordator.rdbexpert {
  
  requires java.sql;
  requires java.xml;
  requires java.logging;
  requires java.management;

  requires java.desktop;
  requires java.datatransfer;


  requires org.apache.commons.codec;
  requires org.apache.commons.io;
  requires org.apache.commons.lang3;
  requires org.apache.commons.compress; 

  requires connector.api;

  requires log4j;
  requires commons.logging;
  requires commons.httpclient;
  requires org.json;

  requires japura.gui;
  requires sql.formatter;
  requires com.sun.jna.platform;
  requires io.github.javadiffutils;
  requires org.antlr.antlr4.runtime;
  requires com.jcraft.jsch;
  requires com.formdev.flatlaf;
  requires com.formdev.flatlaf.extras;
  
  requires ru.nordator.fbplugin;

  requires org.fife.RSyntaxTextArea;
  requires org.apache.xmlgraphics.batik.svggen;
  requires org.apache.pdfbox;

  requires com.fasterxml.jackson.annotation;
  requires com.fasterxml.jackson.databind;

  requires com.github.lgooddatepicker;
  requires com.github.weisj.jsvg;

  requires org.apache.poi.ooxml;
  requires org.apache.poi.poi;

  requires org.firebirdsql.jaybird;

  // These opens clauses give deep reflection on each listed package to Jackson databind only,
  // which the module system requires before Jackson can access non-public members of their
  // classes.
  opens org.nordator.gui.browser.managment.tracemanager to com.fasterxml.jackson.databind;
  opens org.nordator.database.objects to com.fasterxml.jackson.databind;
  opens org.nordator.gui.browser to com.fasterxml.jackson.databind;
  opens org.nordator.gui.erd to com.fasterxml.jackson.databind;
  opens org.nordator.gui.table to com.fasterxml.jackson.databind;
}
