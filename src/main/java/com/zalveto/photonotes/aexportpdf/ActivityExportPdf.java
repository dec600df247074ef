package com.zalveto.photonotes.aexportpdf;
import androidx.appcompat.app.AppCompatActivity;
public class ActivityExportPdf extends AppCompatActivity { // SKELETON
}
