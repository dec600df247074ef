"""Writes src/main/res/values/public.xml: pins each resource under src/main/res that the checked-in
R.java names to R.java's id, so aapt gives it that id. Run from the project after adding resources."""
import re,os,sys,glob,subprocess
root=subprocess.run(['git','rev-parse','--show-toplevel'],capture_output=True,text=True).stdout.strip()+'/src/main'
rj=open(root+'/java/com/zalveto/photonotes/R.java').read()
ids={}
for m in re.finditer(r'public static final class (\w+) \{(.*?)private \1\(\)',rj,re.S):
    t=m.group(1)
    for n,v in re.findall(r'public static final int (\w+) = (\d+);',m.group(2)):
        ids[(t,n)]=int(v)
found=set()
for d in os.listdir(root+'/res'):
    base=d.split('-')[0]
    for f in glob.glob(f'{root}/res/{d}/*'):
        if f.endswith('/public.xml'): continue
        name=os.path.basename(f).split('.')[0]
        if base!='values': found.add((base,name))
        if f.endswith('.xml'):
            txt=open(f).read()
            for i in re.findall(r'@\+id/(\w+)',txt): found.add(('id',i))
            if base=='values':
                for t,n in re.findall(r'<(string|color|dimen|style|string-array|integer|bool)\s+name="([^"]+)"',txt):
                    found.add(({'string-array':'array'}.get(t,t),n))
                for t,n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"',txt): found.add((t,n))
out=[]
idecl=[]
missing=[]
for t,n in sorted(found):
    k=(t,n.replace('.','_'))
    if k in ids and t=='id': idecl.append(f'    <item type="id" name="{n}" />')
    if k in ids: out.append(f'    <public type="{t}" name="{n}" id="0x{ids[k]:08x}" />')
    else: missing.append(k)
open(root+'/res/values/public.xml','w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Pins each resource to its id in the checked-in R.java. -->\n<resources>\n'+'\n'.join(idecl+out)+'\n</resources>\n')
print('pinned',len(out),'not in R.java:',[m for m in missing if m[0]!='id'])
print('ids not in R:',[m[1] for m in missing if m[0]=='id'])
